/*
 * Shows a list dialog of share targets and runs the chosen one with content from a
 * ShareDataProvider. The constructor initializes the Twitter SDK with keys decrypted from string
 * resources. It builds the target list from the provider's enable flags, always ending with a
 * generic "more" entry. getShareDialog binds that list to an AlertDialog whose click handler picks
 * the action by comparing the tapped entry's title with the stored titles. showDialog creates the
 * dialog once and reuses it afterwards.
 */
package com.talredex.Mirivex.GlobalShare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.mirivex.groupchat.security.FeedSecurity;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.talredex.Mirivex.GlobalShare.Model.SharingService;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShareDialog {

    private ArrayList<SharingService> sharingServices;
    private ShareDataProvider dataProvider;
    private AlertDialog dialog;
    private String shareFaceBook;
    private String shareTwitter;
    private String shareMore;
    private String shareEmail;
    private String shareText;

    public ShareDialog(Activity context,ShareDataProvider dataProvider) {
        TwitterConfig config = new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(
                        FeedSecurity.decrypt(context.getResources().getString(R.string.twitter_consumer_key)),
                        FeedSecurity.decrypt(context.getResources().getString(R.string.twitter_consumer_secret))))
                .debug(true)
                .build();
        // Runs on every construction, so the SDK is set up before TweetComposer is used from a
        // click.
        Twitter.initialize(config);
        this.dataProvider = dataProvider;
        sharingServices = new ArrayList<>();

        shareFaceBook = context.getResources().getString(R.string.facebooksharetitle);
        shareTwitter = context.getResources().getString(R.string.twittersharetitle);
        shareEmail = context.getResources().getString(R.string.emailsharetitle);
        shareText = context.getResources().getString(R.string.smssharetitle);
        shareMore = context.getResources().getString(R.string.moresharetitle);

        // List order sets the click index: with only email and SMS enabled, index 0 is email, 1 is
        // SMS and 2 is more.
        if (dataProvider.isFacebookEnabled())
            sharingServices.add(new SharingService(R.drawable.action_facebook, shareFaceBook));
        if (dataProvider.isTwitterEnabled())
            sharingServices.add(new SharingService(R.drawable.action_twitter, shareTwitter));
        if (dataProvider.isEmailEnabled())
            sharingServices.add(new SharingService(R.drawable.action_email, shareEmail));
        if (dataProvider.isSMSEnabled())
            sharingServices.add(new SharingService(R.drawable.action_sms, shareText));
        sharingServices.add(new SharingService(R.drawable.action_more, shareMore));
    }

    public AlertDialog getShareDialog(final Context context) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(dataProvider.getDialogTitle());
        ListAdapter adapter = new SharingServiceListAdapter(context, sharingServices);
        // which is the tapped row's position in sharingServices, because the adapter is built from
        // that same list.
        dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Actions are chosen by title text, so if two services share a title, the
                    // first matching branch wins; only the Facebook title is matched ignoring
                    // case.
                    if (sharingServices.get(which).nameService.equalsIgnoreCase(shareFaceBook)) {
                        onFaceBookClicked(context);
                    } else if (sharingServices.get(which).nameService.equals(shareTwitter)) {
                        // getData() is not null-checked here, unlike on the Facebook path; a null
                        // leads to an exception that the catch below turns into a toast.
                        TweetComposer.Builder builder = new TweetComposer.Builder(context)
                                .text(dataProvider.getData().getTwitterMessage());
                        builder.show();
                    } else if (sharingServices.get(which).nameService.equals(shareEmail)) {
                        onEmailClicked(context);
                    } else if (sharingServices.get(which).nameService.equals(shareText)) {
                        onSMSClicked(context);
                    } else if (sharingServices.get(which).nameService.equals(shareMore)) {
                        onMoreClicked(context);
                    }
                } catch (Exception ex) {
                    // A failure in any share action is logged and shown to the user. The tap
                    // still closes the dialog.
                    Timber.e(ex, "Share action failed");
                    Toast.makeText(context, "Something went wrong, try later." , Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialogBuilder.setInverseBackgroundForced(true);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * The dialog is built from the context of the first call and reused after that, so later calls
     * with another context still show the first dialog.
     */
    public void showDialog(Context context) {
        if (dialog == null) {
            dialog = getShareDialog(context);
        }
        if(sharingServices.size() > 0) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onFaceBookClicked(Context context) {
        // The context must be an Activity, or the cast throws and the click handler's catch shows
        // the error toast.
        com.facebook.share.widget.ShareDialog facebookdialog= new com.facebook.share.widget.ShareDialog((Activity)context);
        // Shares the provider's URL only when the Facebook dialog can show link content and the
        // URL is non-empty; otherwise it opens an empty link share.
        if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class) && dataProvider.getData() != null && !TextUtils.isEmpty(dataProvider.getData().getUrlResource())) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(dataProvider.getData().getUrlResource())).build();
            facebookdialog.show(linkContent);
        } else {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().build();
            facebookdialog.show(linkContent);
        }
    }

    private void onEmailClicked(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, dataProvider.getData().getEmailSubject());
        i.putExtra(Intent.EXTRA_TEXT, dataProvider.getData().getEmailBody());
        // The message/rfc822 type narrows the chooser to apps that handle email; a failure to
        // start propagates to the click handler's catch.
        i.setType("message/rfc822");
        context.startActivity(Intent.createChooser(i, "Send mail..."));
    }

    private void onSMSClicked(Context context) {
        // Errors here are caught locally, so a missing SMS app gets its own message instead of the
        // generic one from onClick.
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            // The SMS body reuses the email body text.
            smsIntent.putExtra("sms_body", dataProvider.getData().getEmailBody());
            context.startActivity(smsIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "No SMS client found to share via SMS." , Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(context, "Something went wrong, try later." , Toast.LENGTH_SHORT).show();
        }
    }

    private void onMoreClicked(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, dataProvider.getData().getEmailSubject());
        i.putExtra(Intent.EXTRA_TEXT, dataProvider.getData().getEmailBody());
        // Plain text lets any sharing app appear, and the dialog title is used as the chooser
        // title.
        i.setType("text/plain");
        context.startActivity(Intent.createChooser(i, dataProvider.getDialogTitle()));
    }

    private class SharingServiceListAdapter extends ArrayAdapter<SharingService> {
        SharingServiceListAdapter(Context context, List<SharingService> listShServices) {
            super(context, R.layout.globalshare_servicelist_row, listShServices);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; either way, the row is then
            // filled with this position's icon and title.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.globalshare_servicelist_row, null);
            }
            RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.globalshare_service_rowlayout);
            ImageView imageViewIconService = (ImageView) convertView.findViewById(R.id.globalshare_service_imgIconService);
            TextView textViewNameService = (TextView) convertView.findViewById(R.id.globalshare_service_textViewService);
            imageViewIconService.setImageDrawable(parent.getContext().getResources().getDrawable(getItem(position).icon));
            textViewNameService.setText(getItem(position).nameService);
            return convertView;
        }
    }
}
