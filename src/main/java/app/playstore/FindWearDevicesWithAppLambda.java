package app.playstore;

import a2.w_2;

import android.util.Log;

import com.swisswatchface.swf.store.watchface.MainMobileActivity;

import s1.p_2;

@o1.e_2(
        c = "com.swisswatchface.swf.store.watchface.MainMobileActivity$findWearDevicesWithApp$2",
        f = "MainMobileActivity.kt",
        l = {},
        m = "invokeSuspend"
)
public final class FindWearDevicesWithAppLambda extends o1.h_2 implements p_2 {
    public final MainMobileActivity activity;
    public final g1.d_2 capability;

    public FindWearDevicesWithAppLambda(MainMobileActivity activity, g1.d_2 capability, m1.d_2<? super FindWearDevicesWithAppLambda> continuation) {
        super(continuation);
        this.activity = activity;
        this.capability = capability;
    }

    @Override
    public final Object c(Object scope, Object continuation) {
        w_2 coroutineScope = (w_2) scope;
        m1.d_2 delegate = (m1.d_2) continuation;
        return ((FindWearDevicesWithAppLambda) this.a(k1.d_2.a, delegate)).i(k1.d_2.a);
    }

    @Override
    public final Object i(Object result) {
        d2.b_2.h(result);
        Log.d("MainMobileActivity", "Capability request succeeded.");
        // capableNodes is set before refreshUi so that the refresh shows the new nodes. The log
        // line reads the stored value.
        this.activity.capableNodes = this.capability.b();
        Log.d("MainMobileActivity", c1.d_2.u("Capable Nodes: ", this.activity.capableNodes));
        MainMobileActivity.refreshUi(this.activity);
        return k1.d_2.a;
    }

    // The value argument is ignored. Only the captured activity and capability carry over to the
    // new instance.
    @Override
    public final m1.d_2<k1.d_2> a(Object value, m1.d_2<?> continuation) {
        m1.d_2<k1.d_2> created = (m1.d_2) (new FindWearDevicesWithAppLambda(this.activity, this.capability, (m1.d_2) continuation));
        return created;
    }
}
