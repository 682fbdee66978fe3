/*
 * Shows at most one pending announcement dialog per call to showNextMessage. It checks preference
 * flags in a fixed order: custom text, then the new-app promotion, then the Facebook like request.
 * Each show method clears its own flag in PrefsManager before showing its dialog, so a message
 * appears once unless the flag is set again. All dialogs are non-cancelable, so the user must
 * press a button to leave them.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.zalrotra.digitalclockweather.R;

public final class MessageDialogs {

  public static boolean showNextMessage(final Context context) {
    // The context is cast to Activity, so callers must pass an Activity; the finishing check keeps
    // dialogs off a closing screen.
    if (((Activity) context).isFinishing()) {
      return false;
    }

    // The first flag found true wins, and the method returns true as soon as that show method
    // returns; later flags wait for another call. Exceptions from reading flags or building a
    // dialog are printed and give false.
    try {
      if (PrefsManager.getInstance()
          .readBoolean(
              context,
              "custom_msg_available",
              false)) {
        showCustomMessage(context);
        return true;
      }

      if (PrefsManager.getInstance()
          .readBoolean(
              context,
              "app_install_msg_available",
              false)) {
        showAppInstallMessage(context);
        return true;
      }

      if (PrefsManager.getInstance()
          .readBoolean(
              context,
              "facebook_like_msg_available",
              false)) {
        showFacebookLikeMessage(context);
        return true;
      }

    } catch (Exception e1) {
      e1.printStackTrace();
    }

    return false;
  }

  private static void showAppInstallMessage(final Context context) {
    String pAppTitle =
        PrefsManager.getInstance()
            .readString(
            context,
            "app_install_msg_app_title",
                "");

    // A blank title returns before the flag is cleared, so no dialog appears, the flag stays set
    // and showNextMessage still reports true.
    if (pAppTitle.trim().equals("")) {
      return;
    }

    // clear the flag so the message is shown only once
    PrefsManager.getInstance().writeBoolean(context, "app_install_msg_available", false);
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    String title = context.getString(R.string.msg_new_app_available);
    String strMessage = "";

    // read app title and emoticon codes and create string
    if (!pAppTitle.equals("")) {
      try {
        // The title is split on single spaces, and a word starting with 0x is parsed by
        // Integer.decode as a code point and turned into its character, possibly a surrogate pair.
        // For "New 0x41" the loop builds "New A  " and trim gives "New A". A code word in mid-text
        // leaves a double space after it.
        String[] array = pAppTitle.split(" ");
        for (String s : array) {
          String word = s;

          // if the word is an emoticon code, get the emoticon character
          if (word.toLowerCase().startsWith("0x")) {
            int code = Integer.decode(word);
            word = new String(Character.toChars(code)) + " ";
          }

          strMessage += word + " ";
        }
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      }
    }

    strMessage = strMessage.trim();
    mBuilder.setTitle(title);
    mBuilder.setCancelable(false);
    mBuilder.setMessage(strMessage);

    mBuilder.setPositiveButton(
        R.string.click_for_details,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            // Tries the store app first through a market details URI; if no activity handles that,
            // the same package id is opened on the store's web page.
            String packageName =
                PrefsManager.getInstance()
                    .readString(
                    context,
                    "app_install_msg_package_name",
                        "");
            try {
              Intent intent =
                  new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
              context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
              context.startActivity(
                  new Intent(
                      Intent.ACTION_VIEW,
                      Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
          }
        });

    // The negative handler does nothing, so pressing the button only dismisses the dialog.
    mBuilder.setNegativeButton(
        R.string.uc_no_thank_you,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        });

    mBuilder.show();
  }

  private static void showCustomMessage(final Context context) {
    String pMessageText =
        PrefsManager.getInstance()
            .readString(context, "custom_msg_text", "");

    // The flag is cleared before showing even if the stored text is empty, in which case an empty
    // message is shown.
    PrefsManager.getInstance().writeBoolean(context, "custom_msg_available", false);

    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    String title = context.getString(R.string.msg_information);
    String strMessage = pMessageText;

    mBuilder.setTitle(title);
    mBuilder.setCancelable(false);
    mBuilder.setMessage(strMessage);

    mBuilder.setPositiveButton(
        R.string.btnOk,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });

    mBuilder.show();
  }

  private static void showFacebookLikeMessage(final Context context) {
    String url =
        PrefsManager.getInstance()
            .readString(
            context,
            "facebook_like_url",
                "");

    // The URL is read before the flag is cleared and is captured by the click handler.
    PrefsManager.getInstance().writeBoolean(context, "facebook_like_msg_available", false);

    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    String title = context.getString(R.string.like_on_facebook);
    String strMessage = context.getString(R.string.msg_like_us_on_facebook);

    mBuilder.setTitle(title);
    mBuilder.setCancelable(false);
    mBuilder.setMessage(strMessage);

    mBuilder.setPositiveButton(
        R.string.button_like,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            String packageName =
                PrefsManager.getInstance()
                    .readString(
                    context,
                    "app_install_msg_package_name",
                        "");

            // If no activity can open the URL, the exception is swallowed and the dialog simply
            // closes.
            try {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              context.startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }
          }
        });

    mBuilder.setNegativeButton(
        R.string.uc_no_thank_you,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        });

    mBuilder.show();
  }
}
