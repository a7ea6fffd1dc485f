/*
 * Builds and starts a share chooser limited to a fixed set of target packages. It queries
 * activities for the share intent's action and type, keeps matches from the six package constants,
 * sorts them by PRIORITY, and turns each into a copy of the share intent aimed at one activity.
 * The last sorted intent becomes the chooser's target and the rest its initial intents; if none
 * are left, a plain chooser over the share intent is started.
 */
package id.quadador.cariparkir.consumer.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import id.quadador.cariparkir.consumer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentChoserBuilder {

    public static final String TAG = "IntentChoserBuilder";

    public static final String WHATSAPP = "com.whatsapp";
    public static final String LINE = "jp.naver.line.android";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String TWITTER = "com.twitter.android";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String CLIPBOARD = "com.google.android.apps.docs";
    public static final String ANDROID_GM = "com.google.android.gm";
    public static final String ANDROID_EMAIL = "com.google.android.email";
    public static final String MMS = "com.android.mms";
    public static final String APPS_PLUS = "com.google.android.apps.plus";

    /**
     * Sort rank per package, lower values first; read through getLabeledIntentPriority.
     */
    public static final Map<String, Integer> PRIORITY = new HashMap<>();

    static {
        PRIORITY.put(WHATSAPP, 0);
        PRIORITY.put(FACEBOOK,1);
        PRIORITY.put(TWITTER, 2);
        PRIORITY.put(INSTAGRAM, 3);
        PRIORITY.put(LINE, 4);
        PRIORITY.put(CLIPBOARD, 5);
    }

    public static void createChoserIntent(final Activity mActivity, Intent shareIntent, PackageManager pm, String share,String chat) {

        Intent openInChooser = null;

        List<String> labeledApp = Arrays.asList(CLIPBOARD,FACEBOOK,TWITTER,WHATSAPP,INSTAGRAM,LINE);

        List<Intent> labeledIntent = new ArrayList<>();
        List<HashMap<String, String>> simpleList = new ArrayList<>();

        // The query intent carries only the action and MIME type, so extras, data and categories
        // on shareIntent do not narrow the matches.
        Intent intent = new Intent(shareIntent.getAction());
        intent.setType(shareIntent.getType());
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                // Package names must equal a constant exactly, and activities labelled exactly
                // "Dysk" are left out; one package can still add several activities.
                if (labeledApp.contains(resolveInfo.activityInfo.packageName) && !String.valueOf(resolveInfo.activityInfo.loadLabel(pm)).equals("Dysk")) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("packageName", resolveInfo.activityInfo.packageName);
                    item.put("className", resolveInfo.activityInfo.name);
                    item.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel(pm)));
                    simpleList.add(item);
                }
            }

            if (!simpleList.isEmpty()) {
                // Ascending by priority, and Collections.sort is stable, so activities of one
                // package keep their query order; LINE (4) and WHATSAPP (0) come out as WHATSAPP,
                // then LINE.
                Collections.sort(simpleList, (left, right) -> {
                    int leftPriority = getLabeledIntentPriority(left.get("packageName"));
                    int rightPriority = getLabeledIntentPriority(right.get("packageName"));
                    if (leftPriority < rightPriority)
                        return -1;
                    else if (leftPriority > rightPriority)
                        return 1;
                    return 0;
                });

                // create targeted intents from the sorted list,
                // skipping Drive activities other than the clipboard ones
                Intent labeledIntentItem;
                boolean alreadyExist;
                for (HashMap<String, String> aSimpleList : simpleList) {
                    // Each clone keeps shareIntent's action, type and extras; setPackage and
                    // setClassName then pin it to that one activity.
                    labeledIntentItem = (Intent) shareIntent.clone();
                    alreadyExist = aSimpleList.get("packageName").equals(CLIPBOARD)
                            && !aSimpleList.get("className").equals("com.google.android.apps.docs.app.SendTextToClipboardActivity")
                            && !aSimpleList.get("className").equals("com.google.android.apps.docs.drive.clipboard.SendTextToClipboardActivity");
                    if (!alreadyExist) {
                        labeledIntentItem.setPackage(aSimpleList.get("packageName"));
                        labeledIntentItem.setClassName(aSimpleList.get("packageName"), aSimpleList.get("className"));
                        labeledIntent.add(labeledIntentItem);
                    }
                }

                if (labeledIntent.isEmpty()) {
                    openInChooser =  null;
                } else {
                    // the last intent is the chooser target, the rest are initial intents
                    Intent chosenIntent = labeledIntent.remove(labeledIntent.size() - 1);

                    // With WHATSAPP then LINE, the LINE intent becomes the target and the WHATSAPP
                    // intent goes into EXTRA_INITIAL_INTENTS; a surviving CLIPBOARD entry, ranked
                    // 5, is always last and so becomes the target.
                    openInChooser = Intent.createChooser(chosenIntent, mActivity.getString(R.string.label_share));
                    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntent.toArray(new Parcelable[]{}));
                }

            }
        }

        // openInChooser stays null when nothing matched; a plain chooser for shareIntent is shown
        // then.
        mActivity.startActivity(openInChooser != null ? openInChooser
                : Intent.createChooser(shareIntent, mActivity.getString(R.string.label_share)));
    }

    /**
     * Compares case-insensitively against the six constants; any other name gets 1000 and sorts
     * after them, though names from createChoserIntent always equal a constant.
     */
    private static int getLabeledIntentPriority(String name) {
        if (name.equalsIgnoreCase(INSTAGRAM))
            return PRIORITY.get(INSTAGRAM);

        if (name.equalsIgnoreCase(FACEBOOK))
            return PRIORITY.get(FACEBOOK);

        if (name.equalsIgnoreCase(LINE))
            return PRIORITY.get(LINE);

        if (name.equalsIgnoreCase(TWITTER))
            return PRIORITY.get(TWITTER);

        if (name.equalsIgnoreCase(WHATSAPP))
            return PRIORITY.get(WHATSAPP);

        if (name.equalsIgnoreCase(CLIPBOARD))
            return PRIORITY.get(CLIPBOARD);

        return 1000;
    }
}
