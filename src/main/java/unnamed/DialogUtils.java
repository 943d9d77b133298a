/*
 * Builds and shows the app's modal dialogs for deleting text, failed video saves, error codes,
 * errors, info and feedback reports. Most methods inflate a layout through inflateView and put it
 * in a title-less Dialog with a transparent window background. They show the dialog, then look up
 * its buttons and wire each one to dismiss and call back. Callbacks go either to a
 * View.OnClickListener or to an AbstractClickWrapper, whose onRelease, onReset, onBind and
 * onUnbind run from button clicks, cancels and dismissals. Several error paths save a crash record
 * tagged with the error code in decimal and hex. The error report dialog hands its wrapper on to
 * the feedback report dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalralin.utils.AbstractClickWrapper;

public class DialogUtils {
   /**
    * Inflates the layout with no parent and tries once more if the first attempt throws. If both
    * attempts fail, it shows a toast and returns null. Every caller in this class checks for null
    * and then builds no dialog.
    */
   public static View inflateView(Context context, int layoutId) {
      View root = null;

      try {
         root = LayoutInflater.from(context).inflate(layoutId, null);
      } catch (Exception firstError) {
         firstError.printStackTrace();

         // Retry the inflation once before reporting the failure
         try {
            root = LayoutInflater.from(context).inflate(layoutId, null);
         } catch (Exception retryError) {
            retryError.printStackTrace();
            // The toast is the only failure signal the user sees; both exceptions are only
            // printed.
            ToastHelper toastHelper = new ToastHelper(context);
            toastHelper.show();
         }
      }

      return root;
   }

   /**
    * Both buttons dismiss first and then pass the clicked view to listenerParam, so the listener
    * tells cancel from confirm by the view's id. A cancel by back press or outside touch passes
    * the view with id view_cancel instead. If inflation fails, nothing is shown and the listener
    * is never called.
    */
   public static void showDeleteTextDialog(Context context, final OnClickListener listenerParam) {
      View root = inflateView(context, LayoutIds.dialog_delete_text);
      if (root != null) {
         final Dialog dialog = new Dialog(context);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(root);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         dialog.show();

         FileLogger.log("TesterLog-Text", "显示确认删除Text对话框");

         // btnOk holds the view with id btn_cancel, and button holds the one with id btn_ok.
         Button btnOk = (Button)dialog.findViewById(IdRes.btn_cancel);
         Button button = (Button)dialog.findViewById(IdRes.btn_ok);
         btnOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               dialog.dismiss();
               FileLogger.log("TesterLog-Text", "点击取消按钮");
               if (listenerParam != null) {
                  listenerParam.onClick(v);
               }
            }
         });
         button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               dialog.dismiss();
               FileLogger.log("TesterLog-Text", "点击确认按钮");
               if (listenerParam != null) {
                  listenerParam.onClick(v);
               }
            }
         });
         dialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
               if (listenerParam != null) {
                  listenerParam.onClick(dialog.findViewById(IdRes.view_cancel));
               }
            }
         });
      }

   }

   /**
    * Returns the shown dialog, or null when inflation fails. The primary and secondary buttons
    * share one listener that dismisses and then forwards the clicked view. The dismiss button only
    * closes the dialog and never calls listenerParam.
    */
   public static Dialog showSaveVideoFailedDialog(Activity activity, int errorCode, final OnClickListener listenerParam) {
      View root = inflateView(activity, LayoutIds.dialog_save_video_failed);
      if (root != null) {
         final Dialog dialog = new Dialog(activity);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(root);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         dialog.show();

         final OnClickListener listenerCopy = listenerParam;
         Button.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
               dialog.dismiss();
               if (listenerCopy != null) {
                  listenerCopy.onClick(v);
               }

            }
         };
         // Normalizes the code for the crash record. Any value other than -1 is negated, so -5
         // becomes 5 and is logged as "5 0x5". A value of -1 is replaced by the fixed 4864. A
         // positive input such as 5 becomes -5, which %X prints as FFFFFFFB.
         if (errorCode != -1) {
            errorCode = -errorCode;
         } else {
            errorCode = 4864;
         }

         // A crash record is saved each time this dialog opens, with the code in decimal and
         // uppercase hex.
         CrashReporter.saveCrash(activity, new Exception("SaveVideoFailedEmailFilter " + errorCode + " 0x" + String.format("%X", Integer.valueOf(errorCode))), false, (String)null, false);
         dialog.findViewById(IdRes.btn_save_failed_primary).setOnClickListener(listener);
         dialog.findViewById(IdRes.btn_save_failed_secondary).setOnClickListener(listener);
         // dismissDialogAction only dismisses, so this button skips listenerParam.
         dialog.findViewById(IdRes.btn_dismiss).setOnClickListener(v -> dismissDialogAction(dialog, v));
         return dialog;
      } else {
         return null;
      }
   }

   /**
    * The layout id is set straight on the Dialog instead of going through inflateView, so there is
    * no retry and no null fallback. The dialog is shown before its texts are filled in. The code
    * label always shows the error_code_label string, a space and 4868.
    */
   public static void showErrorCodeDialog(Context context, long errorCode) {
      String errorString = context.getString(StringRes.error_code_message);

      final Dialog dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(LayoutIds.dialog_error_code);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.show();

      TextView textView = (TextView)dialog.findViewById(IdRes.text_error_code_message);
      textView.setText(errorString);
      TextView textLabel = (TextView)dialog.findViewById(IdRes.text_error_code);
      textLabel.setText(context.getResources().getString(StringRes.error_code_label) + " " + 4868);
      Button button = (Button)dialog.findViewById(IdRes.btn_close);
      AppUtils.toUpperCaseText(button, context);
      button.setOnClickListener(v -> dismissDialog(dialog, v));
   }

   /**
    * Target of the close button's lambda in showErrorCodeDialog; it only dismisses.
    */
   private static void dismissDialog(Dialog dialog, View v) {
      dialog.dismiss();
   }

   /**
    * Shows the subject and the code, and saves a crash record tagged ReportErrorEmailFilter only
    * after show succeeds. Report opens the feedback dialog with the same wrapper, and Cancel calls
    * onRelease. A back press or outside touch calls onBind. Every dismissal, whether from either
    * button or from a cancel, also calls onUnbind through the dismiss listener, because
    * Dialog.cancel ends in dismiss. A null wrapper skips all callbacks.
    */
   public static void showErrorReportDialog(final Activity activity, final String subject, int errorCode, final AbstractClickWrapper wrapper) {
      View root = inflateView(activity, LayoutIds.dialog_error_report);
      if (root != null) {
         final Dialog dialog = new Dialog(activity);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(root);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

         // show can throw, for instance a WindowManager.BadTokenException when the activity window
         // is no longer valid. In that case the method returns before logging, saving the crash
         // record or wiring any button.
         try {
            dialog.show();
         } catch (Exception showError) {
            showError.printStackTrace();
            return;
         }

         FileLogger.log("TesterLog-Other", "显示Report错误对话框");
         CrashReporter.saveCrash(activity, new Exception("ReportErrorEmailFilter " + errorCode + " 0x" + String.format("%X", Integer.valueOf(errorCode))), false, (String)null, false);
         Button btnReport = (Button)dialog.findViewById(IdRes.btn_report);
         Button btnCancel = (Button)dialog.findViewById(IdRes.btn_cancel);
         TextView textView = (TextView)dialog.findViewById(IdRes.text_error);
         TextView textLabel = (TextView)dialog.findViewById(IdRes.text_error_code);
         textView.setText(subject);
         textLabel.setText(activity.getResources().getString(StringRes.error_code_label) + " " + errorCode);
         AppUtils.toUpperCaseText(btnReport, activity);
         btnReport.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               dialog.dismiss();
               // The feedback dialog gets this fixed subject string rather than the subject
               // parameter. It keeps the same wrapper, so that dialog's callbacks reach the same
               // object.
               DialogUtils.showReportDialog(activity, "AXRecroder Feedback", wrapper);
            }
         });
         btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               FileLogger.log("TesterLog-Other", "点击取消发送Report");
               dialog.dismiss();
               if (wrapper != null) {
                  wrapper.onRelease();
               }

            }
         });
         dialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
               if (wrapper != null) {
                  wrapper.onBind();
               }

            }
         });
         dialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
               if (wrapper != null) {
                  wrapper.onUnbind();
               }

            }
         });
      }

   }

   /** The error dialog; showReport is kept for the callers that pass it (the dialog always offers the same buttons). */
   public static void showErrorDialog(final Activity activity, boolean showReport, String errorText, int errorCode, final AbstractClickWrapper wrapper) {
      showErrorDialog(activity, errorText, errorCode, wrapper);
   }

   /**
    * Does nothing when the activity is null or finishing. Code -7 gives a two-button form: the
    * action button becomes visible and the main button uses error_button_special. Any other code
    * hides the action button and uses error_button_default. The main button calls onRelease, the
    * action button onReset, and a cancel onBind. No dismiss listener is set, so this dialog never
    * calls onUnbind.
    */
   public static void showErrorDialog(final Activity activity, String errorText, int errorCode, final AbstractClickWrapper wrapper) {
      if (activity != null && !activity.isFinishing()) {
         View root = inflateView(activity, LayoutIds.dialog_error);
         if (root != null) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            // The crash record is saved right after show, before any text or button is set.
            CrashReporter.saveCrash(activity, new Exception("ReportErrorEmailFilter " + errorCode + " 0x" + String.format("%X", Integer.valueOf(errorCode))), false, (String)null, false);
            TextView textView = (TextView)dialog.findViewById(IdRes.text_message);
            Button button = (Button)dialog.findViewById(IdRes.btn_ok);
            Button btnCancel = (Button)dialog.findViewById(IdRes.btn_action);
            textView.setText(errorText);
            btnCancel.setVisibility(errorCode == -7 ? View.VISIBLE : View.GONE);
            button.setText(errorCode == -7 ? StringRes.error_button_special : StringRes.error_button_default);
            button.setOnClickListener(new OnClickListener() {
               public void onClick(View v) {
                  dialog.dismiss();
                  if (wrapper != null) {
                     wrapper.onRelease();
                  }

               }
            });
            btnCancel.setOnClickListener(new OnClickListener() {
               public void onClick(View v) {
                  dialog.dismiss();
                  if (wrapper != null) {
                     wrapper.onReset();
                  }

               }
            });
            dialog.setOnCancelListener(new OnCancelListener() {
               public void onCancel(DialogInterface dialog) {
                  if (wrapper != null) {
                     wrapper.onBind();
                  }

               }
            });
         }
      }

   }

   /**
    * runOnUiThread runs the body at once when already on the UI thread and otherwise posts it. The
    * null and finishing check happens only at call time, not when the runnable runs. With
    * showReport the report dialog gets no wrapper; otherwise the info dialog is shown.
    */
   public static void showErrorDialogOnUiThread(final Activity activity, final boolean showReport, final String subject, final int errorCode) {
      if (activity != null && !activity.isFinishing()) {
         activity.runOnUiThread(new Runnable() {
            public void run() {
               if (showReport) {
                  DialogUtils.showErrorReportDialog(activity, subject, errorCode, (AbstractClickWrapper)null);
               } else {
                  DialogUtils.showInfoDialog(activity, subject, errorCode);
               }

            }
         });
      }

   }

   /**
    * Shows the text and "label code" with a single button that only dismisses. Unlike
    * showErrorDialog, it does not check the activity's state itself.
    */
   public static void showInfoDialog(Activity activity, String errorText, int errorCode) {
      View root = inflateView(activity, LayoutIds.dialog_error_info);
      if (root != null) {
         final Dialog dialog = new Dialog(activity);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(root);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         dialog.show();

         Button button = (Button)dialog.findViewById(IdRes.btn_ok);
         TextView textView = (TextView)dialog.findViewById(IdRes.text_error);
         TextView textLabel = (TextView)dialog.findViewById(IdRes.text_error_code);
         textView.setText(errorText);
         textLabel.setText(activity.getResources().getString(StringRes.error_code_label) + " " + errorCode);
         AppUtils.toUpperCaseText(button, activity);
         button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               dialog.dismiss();
            }
         });
      }

   }

   /**
    * Same routing as showErrorDialogOnUiThread, but the report branch receives callback. The info
    * branch ignores callback.
    */
   public static void showErrorDialogOnUiThreadWithCallback(final Activity activity, final boolean showReport, final String subject, final int errorCode, final AbstractClickWrapper callback) {
      if (activity != null && !activity.isFinishing()) {
         activity.runOnUiThread(new Runnable() {
            public void run() {
               if (showReport) {
                  DialogUtils.showErrorReportDialog(activity, subject, errorCode, callback);
               } else {
                  DialogUtils.showInfoDialog(activity, subject, errorCode);
               }

            }
         });
      }

   }

   /**
    * Target of the dismiss button's lambda in showSaveVideoFailedDialog.
    */
   private static void dismissDialogAction(Dialog dialog, View v) {
      dialog.dismiss();
   }

   /**
    * Shows a message field with the soft keyboard raised on it, and keeps Submit disabled while
    * the field is empty. Not now hides the keyboard, dismisses and calls onRelease. Submit hides
    * the keyboard and dismisses, then either hands the message to the wrapper or, with no wrapper,
    * sends it by email. A cancel calls onBind, and every dismissal calls onUnbind.
    */
   public static void showReportDialog(final Activity activity, String subject, final AbstractClickWrapper wrapper) {
      View contentView = inflateView(activity, LayoutIds.dialog_send_report);
      if (contentView != null) {
         final Dialog dialog = new Dialog(activity);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(contentView);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         dialog.show();
         FileLogger.log("TesterLog-Other", "显示发送错误信息Report对话框");
         final TextView btnCancel = (TextView)dialog.findViewById(IdRes.btn_not_now);
         final TextView btnReport = (TextView)dialog.findViewById(IdRes.btn_submit_report);
         final EditText editMsg = (EditText)dialog.findViewById(IdRes.edit_report_message);
         AppUtils.toUpperCaseText(btnCancel, activity);
         AppUtils.toUpperCaseText(btnReport, activity);
         // The submit button stays disabled and dimmed until a message is entered
         if (btnReport != null && editMsg.getText().length() == 0) {
            btnReport.setClickable(false);
            btnReport.setEnabled(false);
            // The mask keeps the base color's RGB and ANDs its alpha byte with 0x4C, so an opaque
            // color ends up with alpha 0x4C.
            btnReport.setTextColor(0x4cffffff & activity.getResources().getColor(ColorRes.button_text_base));
         }

         editMsg.setTextColor(Color.WHITE);
         editMsg.setHintTextColor(1124073471);
         // The EditText's parent is cast to View and given the input background, so the layout
         // must give the field a View parent.
         final View viewLnputBg = (View)editMsg.getParent();
         viewLnputBg.setBackgroundResource(DrawableIds.bg_report_input);
         final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
         // Clearing these two flags lets the dialog window take focus and connect to the input
         // method. The visible soft-input state, requestFocus and toggleSoftInput then bring the
         // keyboard up on the message field.
         dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
         dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
         editMsg.requestFocus();
         imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
         // Runs on every edit, so deleting all text disables Submit again. The enabled color comes
         // from button_text_enabled, while the disabled one is the masked base color.
         editMsg.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               String strText = s.toString();
               if (strText != null) {
                  if (strText.length() > 0) {
                     btnReport.setClickable(true);
                     btnReport.setEnabled(true);
                     btnReport.setTextColor(activity.getResources().getColor(ColorRes.button_text_enabled));
                  } else {
                     btnReport.setClickable(false);
                     btnReport.setEnabled(false);
                     btnReport.setTextColor(0x4cffffff & activity.getResources().getColor(ColorRes.button_text_base));
                  }
               }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
         });
         btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               FileLogger.log("TesterLog-Other", "点击Not Now取消发送Report按钮");
               imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
               dialog.dismiss();
               if (wrapper != null) {
                  wrapper.onRelease();
               }

            }
         });
         btnReport.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               FileLogger.log("TesterLog-Other", "点击提交发送错误Report对话框");
               imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
               dialog.dismiss();
               if (wrapper != null) {
                  // The subject gets the message length in parentheses. For a message "crash" and
                  // subject "S", the result is "(5)S". The wrapper receives both values under
                  // Msg.Report and Msg.Subject before onReset.
                  String msg = "" + editMsg.getText().toString();
                  String subjectCopy = "(" + msg.length() + ")" + subject;
                  wrapper.putValue("Msg.Report", msg);
                  wrapper.putValue("Msg.Subject", subjectCopy);
                  wrapper.onReset();
               } else {
                  // With no wrapper, the message and the same length-prefixed subject go to
                  // AppUtils.sendEmail.
                  String msgText = editMsg.getText().toString();
                  if (msgText != null) {
                     AppUtils.sendEmail(activity, null, msgText, "(" + msgText.length() + ")" + subject);
                  }
               }

            }
         });
         dialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
               if (wrapper != null) {
                  wrapper.onBind();
               }

            }
         });
         dialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
               if (wrapper != null) {
                  wrapper.onUnbind();
               }

            }
         });
      }

   }


}
