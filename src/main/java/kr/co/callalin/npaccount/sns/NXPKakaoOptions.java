package kr.co.callalin.npaccount.sns;

import com.callalin.core.util.NXStringUtil;

/**
 * Options for the kakao connection and disconnection popups.
 * <p>
 * How to set.
 * <pre>{@code
 * NXPKakaoOptions kakaoOptions = new NXPKakaoOptions();
 * NXPKakaoOptions.PopupOptions connectOptions = kakaoOptions.getConnectPopupOptions();
 * connectOptions.setEnabled(true); 
 * connectOptions.setTitle(title);
 * connectOptions.setMessage(message);
 * }</pre>
 */
public class NXPKakaoOptions 
{
	/**
	 * Both popups start from the no-argument PopupOptions, so they are enabled with an empty title
	 * and message until changed.
	 */
	private PopupOptions connectPopup = new PopupOptions();
	private PopupOptions disconnectPopup = new PopupOptions();
	
	/**
	 * Returns the popup options used when connecting to kakao.
	 * <p>
	 * The popup is enabled by default.
	 * @return PopupOptions
	 */
	public PopupOptions getConnectPopupOptions() {
		return connectPopup;
	}
	
	/**
	 * Sets the popup options used when connecting to kakao.
	 * <pre>{@code
	 * NXPKakaoOptions kakaoOptions = new NXPKakaoOptions();
	 * NXPKakaoOptions.PopupOptions connectOptions = kakaoOptions.getConnectPopupOptions(); 
	 * connectOptions.setEnabled(true); 
	 * connectOptions.setTitle(title);
	 * connectOptions.setMessage(message);
	 * }</pre>
	 * @param connectPopup options for the connection popup
	 */
	public void setConnectPopupOptions(PopupOptions connectPopup) {
		// Stored as given. The setter does not check for null, so a null argument makes the getter
		// return null.
		this.connectPopup = connectPopup;
	}

	/**
	 * Returns the popup options used when disconnecting from kakao.
	 * <p>
	 * The popup is enabled by default.
	 * @return PopupOptions
	 */
	public PopupOptions getDisconnectPopupOptions() {
		return disconnectPopup;
	}
	
	/**
	 * Sets the popup options used when disconnecting from kakao.
	 * <pre>{@code
	 * NXPKakaoOptions kakaoOptions = new NXPKakaoOptions();
	 * NXPKakaoOptions.PopupOptions disconnectOptions = kakaoOptions.getDisconnectPopupOptions(); 
	 * disconnectOptions.setEnabled(true); 
	 * disconnectOptions.setTitle(title);
	 * disconnectOptions.setMessage(message);
	 * }</pre>
	 * @param disconnectPopup options for the disconnection popup
	 */
	public void setDisconnectPopupOptions(PopupOptions disconnectPopup) {
		this.disconnectPopup = disconnectPopup;
	}



	/**
	 * Options to determine whether to show popup on connection or disconnection.
	 * <pre>{@code
	 * NXPKakaoOptions kakaoOptions = new NXPKakaoOptions();
	 * NXPKakaoOptions.PopupOptions connectOptions = kakaoOptions.getConnectPopupOptions();
	 * connectOptions.setEnabled(true); 
	 * connectOptions.setTitle(title);
	 * connectOptions.setMessage(message);
	 * }</pre>
	 *
	 */
	public static class PopupOptions 
	{
		private boolean enabled;
		private String title;
		private String message;
		
		public PopupOptions() {
			// Defaults: the popup is shown, and the title and message are empty strings, never
			// null.
			this(true, "", "");
		}
		
		/**
		 * Unlike the setters, this constructor stores title and message unchanged, so null or
		 * blank values pass through as given.
		 */
		public PopupOptions(boolean enabled, String title, String message) {
			this.enabled = enabled;
			this.title = title;
			this.message = message;
		}
		
		/**
		 * If it is true, it will display a popup.
		 * @return boolean
		 */
		public boolean isEnabled() {
			return enabled;
		}
		
		/**
		 * Decide whether to display a popup.
		 * @param enabled to display a popup
		 */
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		
		
		public String getTitle() {
			return title;
		}
		
		/**
		 * Decide the title of popup; a blank title becomes empty.
		 * @param title text for popup title.
		 */
		public void setTitle(String title) {
			// Null or blank input is stored as "", so getTitle never returns null after this
			// setter.
			this.title = NXStringUtil.isNotBlank(title) ? title : "";
		}
		
		public String getMessage() {
			return message;
		}
		
		/**
		 * Decide the message of popup; a blank message becomes empty.
		 * @param message text for popup message
		 */
		public void setMessage(String message) {
			// Null or blank input is stored as "", so getMessage never returns null after this
			// setter.
			this.message = NXStringUtil.isNotBlank(message) ? message : "";
		}
	}
}
