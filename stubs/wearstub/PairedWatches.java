package wearstub;

import android.net.Uri;

import com.google.android.gms.wearable.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the watches paired with the phone, which can't be had here. A run or a test fills
 * this list and can take a watch out of it; ShadowWearable and CompanionApp answer from it.
 */
public final class PairedWatches {
    private static final List<Watch> watches = new ArrayList<>();

    private PairedWatches() {
    }

    public static Watch pair(String id, String name, boolean hasApp) {
        Watch watch = new Watch(id, name, hasApp);
        watches.add(watch);
        return watch;
    }

    public static void unpair(String id) {
        watches.remove(find(id));
    }

    public static void clear() {
        watches.clear();
    }

    public static List<Watch> all() {
        return new ArrayList<>(watches);
    }

    public static Watch find(String id) {
        for (Watch watch : watches) {
            if (watch.id.equals(id)) {
                return watch;
            }
        }
        return null;
    }

    /**
     * A paired watch. It holds the app's capability when the watch app is on it, and keeps the
     * pages that the companion app opened on it.
     */
    public static final class Watch implements Node {
        public final String id;
        public final String name;
        public final boolean hasApp;
        public final List<Uri> opened = new ArrayList<>();

        Watch(String id, String name, boolean hasApp) {
            this.id = id;
            this.name = name;
            this.hasApp = hasApp;
        }

        @Override
        public String getDisplayName() {
            return this.name;
        }

        @Override
        public String getId() {
            return this.id;
        }

        @Override
        public boolean isNearby() {
            return true;
        }
    }
}
