/*
 * The node and capability clients here answer from PairedWatches with tasks that are already
 * complete, unlike the real Play services clients, which query the devices.
 */
package wearstub;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.Wearable;
import com.swisswatchface.swf.store.watchface.MainMobileActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow of Google Play services' Wearable, which can't run here: its node and
 * capability clients answer from PairedWatches. Members that nothing calls throw.
 */
@Implements(Wearable.class)
public class ShadowWearable {
    public static final String COMPANION_PACKAGE = "com.google.android.wearable.app";

    @Implementation
    protected static NodeClient getNodeClient(Activity activity) {
        return getNodeClient((Context) activity);
    }

    @Implementation
    protected static CapabilityClient getCapabilityClient(Activity activity) {
        return getCapabilityClient((Context) activity);
    }

    @Implementation
    protected static NodeClient getNodeClient(Context context) {
        return new NodeClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
            @Override
            public Task<List<Node>> getConnectedNodes() {
                return Tasks.forResult(List.copyOf(PairedWatches.all()));
            }

            // A node that is not paired has no companion on record.
            @Override
            public Task<String> getCompanionPackageForNode(String nodeId) {
                return Tasks.forResult(PairedWatches.find(nodeId) == null ? null : COMPANION_PACKAGE);
            }

            @Override
            public Task<Node> getLocalNode() {
                // Throws here, whereas the real client returns a task for it.
                throw new UnsupportedOperationException();
            }

            @Override
            public Task<String> getNodeId(String path) {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Implementation
    protected static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
            // Every paired watch is reachable, so the filter changes nothing.
            @Override
            public Task<CapabilityInfo> getCapability(String name, int filter) {
                Set<Node> nodes = new HashSet<>();
                for (PairedWatches.Watch watch : PairedWatches.all()) {
                    // Only the activity's capability name yields nodes, so any other name gives an
                    // empty set, unlike the real client, which reports the nodes that advertise
                    // the name asked for.
                    if (watch.hasApp && name.equals(MainMobileActivity.CAPABILITY_WEAR_APP)) {
                        nodes.add(watch);
                    }
                }
                return Tasks.forResult(new CapabilityInfo() {
                    @Override
                    public String getName() {
                        return name;
                    }

                    @Override
                    public Set<Node> getNodes() {
                        return nodes;
                    }
                });
            }

            @Override
            public Task<Void> addListener(OnCapabilityChangedListener listener, String name) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Task<Void> addListener(OnCapabilityChangedListener listener, Uri uri, int filter) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Task<Void> addLocalCapability(String name) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Task<Map<String, CapabilityInfo>> getAllCapabilities(int filter) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Task<Boolean> removeListener(OnCapabilityChangedListener listener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Task<Boolean> removeListener(OnCapabilityChangedListener listener, String name) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Task<Void> removeLocalCapability(String name) {
                throw new UnsupportedOperationException();
            }
        };
    }
}
