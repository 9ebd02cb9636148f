/*
 * Builds a mail-compose request that is prefilled with the app name, the installed version, the OS
 * release and the device model, and ends with a prompt for the user's question. The constructor
 * fixes the app name and the mailto address. sendFeedback is the public entry point and hands off
 * to composeEmail. composeEmail reads the version through getAppVersion and starts the mail app
 * through the same activity that was passed in.
 */
package com.syneno.photoeffect.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class FeedbackMailer {

    private Context context;
    private String appName;
    private String mailUri;

    /**
     * Taking an Activity lets startActivity launch the mail app without adding a new-task flag to
     * the intent.
     */
    public FeedbackMailer(Activity context) {
        this.context = context;
        this.appName = "SquareMaker";
        this.mailUri = "mailto:" + "feedback@mail.example";
    }

    /**
     * 获得当前app版本号
     */
    private String getAppVersion(Context context) {
        // If the package lookup fails, this stays null, and the body then reads "App Version:null"
        // because string concatenation prints null as text.
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 创建邮件并打开邮件应用
     */
    private void composeEmail() {
        // ACTION_SENDTO with a mailto: Uri matches only apps that handle mail, so the user does
        // not get a general share chooser.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(mailUri));
        //设置邮件标题
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "for " + appName);
        //设置邮件内容
        StringBuilder builder = new StringBuilder();
        builder.append("App Name: ").append(appName).append(" ").append("android").append("\n");
        builder.append("App Version:" + getAppVersion(context)).append("\n");
        builder.append("System Version:" + Build.VERSION.RELEASE).append("\n");
        builder.append("Phone:" + Build.MODEL).append("\n")
                .append("\nYour Question:").append("\n");
        emailIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        // If no app can handle the intent, this throws ActivityNotFoundException, which is not
        // caught here; the feedback branch in RateDialog catches it as an Exception.
        context.startActivity(emailIntent);
    }

    /**
     * 发送邮件
     */
    public void sendFeedback() {
        composeEmail();
    }
}
