/* Shares the game's title, text and link through Android's own share chooser. */
package com.melsalia.mixsdk.plugin;

import android.content.Intent;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.model.ShareParams;

public class JoyShare {
    private static JoyShare instance;

    public static JoyShare getInstance() {
        if (instance == null) {
            instance = new JoyShare();
        }
        return instance;
    }

    /**
     * Builds an ACTION_SEND text intent and wraps it in a chooser titled with the share title.
     * Content "Play" and url "u" give "Play u"; an empty content gives just "u" after the trim.
     */
    public void share(ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, (params.getContent() + " " + params.getUrl()).trim());
        // Starts the chooser from the activity that JoySDK.init stored, so init must have run
        // before sharing.
        JoySDK.getInstance().getContext().startActivity(Intent.createChooser(intent, params.getTitle()));
    }
}
