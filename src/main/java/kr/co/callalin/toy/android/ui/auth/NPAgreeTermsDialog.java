/*
 * Full-screen dialog that fetches the terms the user must accept, shows them as checkable rows,
 * and reports the outcome to a listener. onCreateDialog shows a spinner and sends GetTermsList
 * (global) or GetTerms (otherwise). onComplete stores every returned term as required and filters
 * them against the ids passed to newInstance. In Korea it also asks for policies and appends the
 * phone-number collection terms as optional rows before showTermList draws them. Agreeing either
 * hands the terms straight to the listener (saveTermsListFlag) or submits them through
 * account.agree. Back or close leads to a cancel prompt, an automatic decline of optional terms,
 * or a failure result.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXToast;
import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXDateUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.board.NPWebDialogTitleBar;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.api.request.NXToyGetTermsListRequest;
import kr.co.callalin.toy.api.request.NXToyGetTermsRequest;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyAgreeTermResult;
import kr.co.callalin.toy.api.result.NXToyPolicyResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyTermResult;
import kr.co.callalin.toy.api.result.NXToyTermsListResult;
import kr.co.callalin.toy.api.result.model.NXToyPolicy;
import kr.co.callalin.toy.api.result.model.NXToyTerm;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.listener.NPListener;

public class NPAgreeTermsDialog extends NPDialogFragment implements NXToyRequestListener {
	/**
	 * Argument key for the term ids that still need the user's consent.
	 */
	private static final String KEY_ADDITIONAL_TERMS_LIST = "additionalTermsList";
	/**
	 * Policy code whose unaccepted terms are appended as optional rows for Korea.
	 */
	private static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;

	private View rootView;

	/**
	 * Every fetched term, including those auto-agreed and hidden by getAllowTermsList;
	 * isAgreeAllTerms checks this whole list.
	 */
	private List<NXToyTerm> requiredTermsList;
	/**
	 * Korea-only optional terms taken from policies; their isOptional is rewritten to 1 or 2 on
	 * submit.
	 */
	private List<NXToyTerm> optionalTermsList;
	private Button agreeButton;
	private LinearLayout termsListLayout;

	private NPListener resultListener;
	private NPAccount account;
	private NXToySessionManager sessionManager;
	private NPLoadingDialog progressDialog;
	private NXToyLocaleManager localeManager;
	
	public static final String TAG = "NPAgreeTermsDialog";


	/**
	 * When set, backing out asks for confirmation if a required term is still unchecked.
	 */
	private boolean cancelConfirmFlag = false;
	/**
	 * Set when any displayed term's type contains "toast"; enables the push-agreement toast in
	 * Korea.
	 */
	private boolean	viewToastFlag = false;
	/**
	 * When set, agreeing returns the terms to the listener without calling the server.
	 */
	private boolean saveTermsListFlag = false;
	/**
	 * True when no displayed term has isOptional == -1.
	 */
	private boolean isOnlyOptionalTerms = false;

	/**
	 * Hour offset passed to NXDateUtil.changeHour for the agreement time.
	 */
	public static final int UTC_KOREA = 9;
	public static final String DATE_FORMAT_TYPE_A = "yyyyMMddHHmmss";
	public static final String DATE_FORMAT_TYPE_B = "yyyy-MM-dd";
	
	public NPAgreeTermsDialog() {
	}

	/**
	 * The list must actually be an ArrayList because of the cast; a null list means every term is
	 * shown.
	 */
	public static NPAgreeTermsDialog newInstance(List<Integer> additionalTermsList) {
		NPAgreeTermsDialog npAgreeTermsDialog = new NPAgreeTermsDialog();
		Bundle params = new Bundle();
		params.putInt("android:theme", R.style.ToyDialogTheme); // 스타일 적용
		params.putIntegerArrayList(KEY_ADDITIONAL_TERMS_LIST, (ArrayList<Integer>) additionalTermsList);
		npAgreeTermsDialog.setArguments(params);

		return npAgreeTermsDialog;
	}

	/**
	 * Builds helpers here, since onCreateDialog shows progressDialog and onComplete depends on
	 * account and sessionManager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Activity activity = getActivity();
		account = NPAccount.getInstance();
		this.sessionManager = NXToySessionManager.getInstance(activity);
		localeManager = NXToyLocaleManager.getInstance();
		progressDialog = new NPLoadingDialog(activity);
	}

	/**
	 * The spinner shown here stays up until onComplete dismisses it, and onBackPressed is ignored
	 * while it shows.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setContentView(R.layout.npterms);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		rootView = dialog.findViewById(R.id.terms_layout);
		TextView npterms_title = (TextView) dialog.findViewById(R.id.npterms_title);
		Button npterms_all_agree = (Button) dialog.findViewById(R.id.npterms_agree);
		RelativeLayout agree_terms_close_btn = (RelativeLayout) dialog.findViewById(R.id.agree_terms_close_btn);
		// This is the start button, not a decline action; it only submits once isAgreeAllTerms
		// passes.
		agreeButton = (Button) dialog.findViewById(R.id.npterms_disagree);
		termsListLayout = (LinearLayout) dialog.findViewById(R.id.npterms_terms);

		progressDialog.show();

		//setText
		npterms_title.setText(localeManager.getString(R.string.npterms_terms_header));
		npterms_all_agree.setText(localeManager.getString(R.string.npterms_agree_all_and_start_btn));
		agreeButton.setText(localeManager.getString(R.string.npterms_start_btn));

		// Marks every required and optional term agreed, then goes through the normal submit path.
		npterms_all_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (NXToyTerm terms : requiredTermsList) {
					terms.isAgree = 1;
				}

				for (NXToyTerm terms : optionalTermsList) {
					terms.isAgree = 1;
				}
				onAgreeBtnClick();
			}
		});

		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAgreeBtnClick();
			}
		});

		agree_terms_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDisagreeBtnClick(v);
			}
		});

		// Global accounts fetch the terms list for method "app"; others fetch terms with their
		// contents; both answer in onComplete.
		if (account.isGlobal()) {
			NXToyGetTermsListRequest getTermsListRequest = (NXToyGetTermsListRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetTermsList, this.sessionManager.getSession());
			getTermsListRequest.setTermsMethod("app");
			getTermsListRequest.setListener(this);
			getTermsListRequest.execAsync();
		} else {
			NXToyGetTermsRequest getTermsRequest = (NXToyGetTermsRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetTerms, this.sessionManager.getSession());
			getTermsRequest.setListener(this);
			getTermsRequest.execAsync();
		}
		return dialog;
	}
	
	private void dismissProgressDialog() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * With cancelConfirmFlag set, unchecked required terms trigger a prompt, while fully agreed
	 * terms end with errorCode 0. Else, a list of only optional terms is submitted with every
	 * optional term declined. Otherwise the listener gets error 10006 and the dialog closes.
	 */
	@Override
	public void onBackPressed() {
		if (this.progressDialog == null || !this.progressDialog.isShowing()) {
			if (this.cancelConfirmFlag == true) {
				if(!isAgreeAllTerms()){
					showCancelConfirmAlert();
				}
				else {
					this.resultListener.onResult(new NXToyResult(0, "", "", NXToyRequestType.AgreeTerms.getCode()));
					super.onBackPressed();
				}
			}
			else if (this.isOnlyOptionalTerms) {
				for (NXToyTerm terms : optionalTermsList) {
					terms.isAgree = 0;
				}

				onAgreeBtnClick();
			}
			else {
				String message = localeManager.getString(R.string.npres_loginfailed);
				this.resultListener.onResult(new NXToyResult(10006, message, message, NXToyRequestType.AgreeTerms.getCode()));
				super.onBackPressed();
			}
		}
	}

	public void setResultListener(NPListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setSaveTermsListFlag(boolean isSaveTermListFlag) {
		this.saveTermsListFlag = isSaveTermListFlag;
	}

	/**
	 * Merges required and optional terms for submission; nothing is sent until every required term
	 * is agreed.
	 */
	public void onAgreeBtnClick() {

		final Activity activity = getActivity();

		List<NXToyTerm> allTermsList = new ArrayList<NXToyTerm>();

		allTermsList.addAll(this.requiredTermsList);

		//Optional 구분
		for (NXToyTerm terms : optionalTermsList) {
			if (terms.isAgree == 1) {
				terms.isOptional = 1;
			} else {
				terms.isOptional = 2;
			}
		}
		allTermsList.addAll(this.optionalTermsList);

		NXLog.debug("currentTermList : " + allTermsList);

		if (allTermsList != null) {
			if (isAgreeAllTerms() == false) {
				Toast.makeText(activity, localeManager.getString(R.string.need_terms_agree), Toast.LENGTH_LONG).show();
			} else {
				// The result refers to the same term objects, so clearing title and contents below
				// also empties them in the result.
				if (this.saveTermsListFlag == true) {
					//유효성이 검증 된 term item을 결과 값으로 전달
					NXToyTermResult termsResult = new NXToyTermResult();

					termsResult.errorCode = 0;
					termsResult.errorText = "";
					termsResult.errorDetail = "";
					termsResult.result.terms = allTermsList;

					for (NXToyTerm term : allTermsList) {
						term.contents = "";
						term.title = "";
					}

					// An empty date makes the toast show today's date.
					if (localeManager.getCountry() == NXLocale.COUNTRY.Korea && viewToastFlag) {
						showToastOfPushAgreement("");
					}

					resultListener.onResult(termsResult);
					getDialog().dismiss();
				} else {
					progressDialog.show();
					//약관 업데이트 호출
					NPListener agreeTermsListener = new NPListener() {
						@Override
						public void onResult(final NXToyResult result) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									dismissProgressDialog();
									if (result.errorCode == 0) {
										NXToyAgreeTermResult nxToyResult = (NXToyAgreeTermResult) result;

										if (localeManager.getCountry() == NXLocale.COUNTRY.Korea && viewToastFlag) {
											String currentDate = nxToyResult.result.agreeAt;

											// agreeAt is shifted by UTC_KOREA hours, then
											// reformatted from yyyyMMddHHmmss to yyyy-MM-dd, so a
											// late-day time can land on the next date.
											currentDate = NXDateUtil.changeHour(currentDate, DATE_FORMAT_TYPE_A, UTC_KOREA);
											currentDate = NXDateUtil.formattedDate(currentDate, DATE_FORMAT_TYPE_A, DATE_FORMAT_TYPE_B);
											showToastOfPushAgreement(currentDate);
										}

										resultListener.onResult(nxToyResult);
										getDialog().dismiss();
									} else {
										// On failure the dialog stays open so the user can retry.
										Toast.makeText(activity, result.toString(), Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					};

					account.agree(activity, allTermsList, agreeTermsListener);
				}

			}

		}

	}

	public void setIsCancelConfirmFlag(boolean isCancelConfirmFlag) {
		this.cancelConfirmFlag = isCancelConfirmFlag;
	}

	public void onDisagreeBtnClick(View v) {

		onBackPressed();


	}

	/**
	 * Terms whose id is not in the list are auto-agreed and hidden; for example, required ids 1,
	 * 2, 3 with list [2] display only 2, while 1 and 3 get isAgree = 1.
	 */
	private List<NXToyTerm> getAllowTermsList(List<Integer> additionalTermsList) {
		List<NXToyTerm> termsList = new ArrayList<NXToyTerm>();

		//추가동의 항목만 처리하도록
		for (NXToyTerm npTerms : requiredTermsList) {
			boolean checkTerms = false;
			if (additionalTermsList != null) {
				for (int i = 0; i < additionalTermsList.size(); i++) {
					if (npTerms.termID == additionalTermsList.get(i)) {
						checkTerms = true;
					}
				}

				if (checkTerms == false) {
					//TERM_ID가 ALLOW_TERMS_ID 목록에 에 없는 경우는 자동으로 동의 체크해서 넘김
					npTerms.isAgree = 1;
				} else {
					termsList.add(npTerms);
				}
			} else {
				//ADDITIONAL_TERMS_LIST를 넘어오지 않음
				termsList.add(npTerms);
			}
		}
		
		// Only displayed terms can switch on the push-agreement toast.
		for (NXToyTerm terms : termsList) {
			
			if (terms.type.contains("toast")) {
				viewToastFlag = true;
			}
		}

		return termsList;
	}

	/**
	 * A non-empty list is drawn; an empty one means nothing needs the user, so the required terms
	 * are agreed and submitted at once.
	 */
	private void showTermList(List<NXToyTerm> displayTermsList) {

		Activity activity = getActivity();
		if (!displayTermsList.isEmpty()) {
			// The first term with isOptional == -1 forces false and stops; otherwise the flag ends
			// true, for example two terms with isOptional 0 give true.
			for (NXToyTerm terms : displayTermsList) {
				if (terms.isOptional == -1) {
					isOnlyOptionalTerms = false;
					break;
				}

				isOnlyOptionalTerms = true;
			}
			rootView.setVisibility(View.VISIBLE);

			//하단 버튼 활성화 여부 검사
			if (!isAgreeAllTerms()) {
				agreeButton.setClickable(false);
			} else {
				agreeButton.setBackgroundResource(R.drawable.btn_b01_n);
			}
			
			for (NXToyTerm terms : displayTermsList) {
				termsListLayout.addView(makeTermsItem(terms));
				findViewById(R.id.nplogin_box).setVisibility(View.VISIBLE);
			}
		} else {
			// Includes terms already auto-agreed by getAllowTermsList, so the server receives
			// every fetched term as agreed.
			for (NXToyTerm terms : requiredTermsList) {
				terms.isAgree = 1;
			}

			account.agree(activity, requiredTermsList, new NPListener() {
				@Override
				public void onResult(NXToyResult result) {
					if (resultListener != null) {
						resultListener.onResult(result);
					}
					dismiss();
				}
			});
		}

	}

	/**
	 * Each row keeps its term in the views' tags, so the click handlers edit the same objects that
	 * are later submitted.
	 */
	private View makeTermsItem(NXToyTerm terms) {
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View termsItemView = layoutInflater.inflate(R.layout.npterms_item, null, false);
		LinearLayout agreeChekcBox = (LinearLayout) termsItemView.findViewById(R.id.npterms_agree_checkbox);
		TextView termsTile = (TextView) termsItemView.findViewById(R.id.npterms_item_title);
		LinearLayout showTermsContentViewButton = (LinearLayout) termsItemView.findViewById(R.id.npterms_item_view);

		String termsCategory = "";

		// Only Korea shows a prefix: isOptional 0 reads as optional, any other value as required.
		if (localeManager.getCountry() == NXLocale.COUNTRY.Korea) {
			if (terms.isOptional == 0) {
				termsCategory = String.format("(%s)", getActivity().getResources().getString(R.string.npterms_optional));
			} else {
				termsCategory = String.format("(%s)", getActivity().getResources().getString(R.string.npterms_required));
			}
		}

		termsTile.setText(termsCategory + terms.title);

		//동의체크박스 set
		agreeChekcBox.setTag(terms);
		agreeChekcBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox image must be the layout's first child for the toggle to update it.
				LinearLayout agreeCheckBoxLayout = (LinearLayout) v;
				ImageView tmpCheckBox = (ImageView) agreeCheckBoxLayout.getChildAt(0);
				NXToyTerm npTerms = (NXToyTerm) agreeCheckBoxLayout.getTag();

				if (npTerms.isAgree == 0) {
					tmpCheckBox.setImageResource(R.drawable.check_t);
					npTerms.isAgree = 1;
				} else {
					tmpCheckBox.setImageResource(R.drawable.check_n);
					npTerms.isAgree = 0;
				}

				// Re-checks all required terms after each toggle and enables or greys the start
				// button to match.
				if (isAgreeAllTerms()) {
					agreeButton.setClickable(true);
					agreeButton.setBackgroundResource(R.drawable.btn_b01_n);
				} else {
					agreeButton.setClickable(false);
					agreeButton.setBackgroundResource(R.drawable.btn_b03_n);
				}
			}
		});

		//보기버튼 set
		showTermsContentViewButton.setTag(terms);
		showTermsContentViewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NXToyTerm npTerms = (NXToyTerm) v.getTag();
				// Global terms are loaded as a web page by term id; otherwise the contents already
				// fetched with the terms are shown.
				if (account.isGlobal()) {
					String url = NXToyRequestType.getPageServerURL() + "/term/text/" + String.valueOf(npTerms.termID);
					NPWebDialogTitleBar webDialogTitleBar = NPWebDialogTitleBar.newInstance(npTerms.title, url);
					webDialogTitleBar.show(getActivity().getFragmentManager(), "NPWebDialogTitleBar");
				} else {
					NPTermsViewDialog npTermsViewDialog = NPTermsViewDialog.newInstance(npTerms.title, npTerms.contents);
					npTermsViewDialog.show(getActivity().getFragmentManager(), "NPTermsViewDialog");
				}

			}
		});

		return termsItemView;
	}
	
	/**
	 * Skipped entirely when the account options skip push agreement.
	 */
	private void showToastOfPushAgreement(String dateString) {
		boolean isSkipPushAgree = this.account.getOptions().isSkipPushAgree();

		if (!isSkipPushAgree) {
			if (dateString.equals("")) {
				dateString = NXDateUtil.getTodayDateString(DATE_FORMAT_TYPE_B);
			}
			
			String pushTemplate;
			//푸시 수신 동의 안내 텍스트 구성
			String title = NPCommonPrefCtl.getInstance().getServiceTitle();
			pushTemplate = String.format("[%s] %s \n%s", title, dateString, localeManager.getString(R.string.npres_push_receive_on));
			
			NXToast.makeText(getActivity(),pushTemplate, Toast.LENGTH_SHORT, 0).show();
		}
	}

	/**
	 * Confirming clears cancelConfirmFlag and re-runs onBackPressed, which then takes the
	 * optional-decline or failure branch; cancel just closes the alert.
	 */
	private void showCancelConfirmAlert() {
		String message = localeManager.getString(R.string.npres_term_cancel_confirm_msg);
		String confirm = localeManager.getString(R.string.confirm);
		String cancel = localeManager.getString(R.string.npres_cancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelConfirmFlag = false;
						onBackPressed();
					}
				})
				.setNegativeButton(cancel, null);

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Only requiredTermsList decides; an empty list counts as fully agreed.
	 */
	private boolean isAgreeAllTerms() {
		boolean isAgreeAll = true;

		if (!this.requiredTermsList.isEmpty()) {
			for (NXToyTerm terms : this.requiredTermsList) {
				if (terms.isAgree == 0) {
					isAgreeAll = false;
					break;
				}
			}
		}

		return isAgreeAll;
	}

	/**
	 * Handles both GetTermsList and GetTerms results, whichever onCreateDialog sent.
	 */
	@Override
	public void onComplete(NXToyResult result) {
		final int errorCode = result.errorCode;

		if (errorCode == 0) {
			// Fresh lists on each response, so earlier terms never leak into this one.
			requiredTermsList = new ArrayList<NXToyTerm>();
			optionalTermsList = new ArrayList<NXToyTerm>();
			final List<NXToyTerm> displayTermsList;

			if (account.isGlobal()) {
				NXToyTermsListResult.ResultSet tempCurrentTermList = ((NXToyTermsListResult) result).result;

				this.requiredTermsList.addAll(tempCurrentTermList.terms);
			} else {
				NXToyTermResult getTermResult = (NXToyTermResult) result;

				this.requiredTermsList.addAll(getTermResult.result.terms);
			}

			displayTermsList = getAllowTermsList(getArguments().getIntegerArrayList(KEY_ADDITIONAL_TERMS_LIST));
			NXLog.debug("termsList :"+ displayTermsList);

			//KOREA 선택약관 추가
			if (this.localeManager.getCountry() == NXLocale.COUNTRY.Korea) {
				this.account.getPolicy("terms", new NPListener() {
					@Override
					public void onResult(NXToyResult policyResult) {
						if (policyResult.errorCode == 0) {
							List<NXToyPolicy> policyList = ((NXToyPolicyResult) policyResult).result.policy;

							if (policyList != null && policyList.size() != 0) {
								for (NXToyPolicy policy : policyList) {
									// Takes only the phone-number policy the user has not yet
									// accepted; its terms become optional (isOptional 0).
									if (policy.terms != null && policy.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER && policy.isTermsAgree == 0) {
										for (NXToyTerm term : policy.terms) {
											term.isOptional = 0;
										}

										optionalTermsList.addAll(policy.terms);
										displayTermsList.addAll(policy.terms);
									}
								}
							}
						}

						// Runs whether or not the policy call succeeded, so the fetched terms are
						// still drawn if it failed.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								showTermList(displayTermsList);
							}
						});
					}
				});

			} else {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						showTermList(displayTermsList);
					}
				});
			}
		} else {
			final NXToyResult errorResult = result;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog();
					if (resultListener != null) {
						resultListener.onResult(errorResult);
					}
					dismiss();
				}
			});
		}
	}
}
