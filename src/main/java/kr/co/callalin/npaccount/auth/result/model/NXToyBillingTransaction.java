package kr.co.callalin.npaccount.auth.result.model;

/**
 * A store transaction as the game sees it: its state, product, stamp and the error that ended it
 * (code 0 when none).
 */
public class NXToyBillingTransaction {

	/** The store transaction states, with the store's values. */
	public enum State {
		/**
		 * The values are the store's and have gaps, so map them with getStateFromValue, not
		 * ordinal().
		 */
		Initialized(0),
		PromotionInitialized(2),
		RecoverInitialized(3),
		VendorChecked(5),
		Issued(10),
		VendorPurchased(15),
		Purchased(20),
		VendorPreConsumed(29),
		Consumed(30),
		VendorPostConsumed(31),
		PaymentCompleted(35),
		Verified(40),
		Finished(50),
		Canceled(93),
		Failed(99);

		private final int value;

		State(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The state with this value, or null for a value no state has. */
		public static State getStateFromValue(int value) {
			for (State state : values()) {
				if (state.value == value) {
					return state;
				}
			}
			// A value with no state, such as 1, gives null, so state may be null.
			return null;
		}
	}

	public static class Error {
		public int code;
		public String message = "";
		public String description = "";
	}

	public State state;
	public String productId;
	public String stampId;
	public String stampToken;
	public String servicePayload;
	/**
	 * Never null on a new transaction; code 0 with empty texts means no error.
	 */
	public Error error = new Error();
}
