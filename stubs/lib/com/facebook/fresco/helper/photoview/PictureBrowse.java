/*
 * Stand-in for fresco-helper's photo viewer (com.facebook.fresco.helper.photoview), which no
 * registry here serves: only the members this app calls. Starts the given viewer activity with
 * the photos and the one to show first.
 */
package com.facebook.fresco.helper.photoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PictureBrowse {

    static final String PHOTO_LIST = "photo_list";
    static final String PHOTO_POSITION = "photo_position";
    static final String PHOTO_LONG_CLICK = "photo_long_click";

    public static Builder newBuilder(Context context, Class<?> activityClass) {
        return new Builder(context, activityClass);
    }

    public static class Builder {
        private final Context context;
        private final Intent intent;

        private Builder(Context context, Class<?> activityClass) {
            this.context = context;
            this.intent = new Intent(context, activityClass);
        }

        public Builder setPhotoStringList(ArrayList<String> photos) {
            intent.putStringArrayListExtra(PHOTO_LIST, photos);
            return this;
        }

        public Builder setCurrentPosition(int position) {
            intent.putExtra(PHOTO_POSITION, position);
            return this;
        }

        public Builder toggleLongClick(boolean longClick) {
            intent.putExtra(PHOTO_LONG_CLICK, longClick);
            return this;
        }

        public void start() {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
