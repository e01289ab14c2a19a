package app.playstore;

import a2.w_2;

import com.swisswatchface.swf.store.watchface.MainMobileActivity;

import java.util.List;

import s1.p_2;

@o1.e_2(
        c = "com.swisswatchface.swf.store.watchface.MainMobileActivity$findAllWearDevices$2",
        f = "MainMobileActivity.kt",
        l = {},
        m = "invokeSuspend"
)
public final class FindAllWearDevicesLambda extends o1.h_2 implements p_2 {
    public final MainMobileActivity activity;
    public final List<g1.f_2> devices;

    @Override
    public final Object c(Object scope, Object continuation) {
        w_2 coroutineScope = (w_2) scope;
        m1.d_2 delegate = (m1.d_2) continuation;
        FindAllWearDevicesLambda lambda = new FindAllWearDevicesLambda(this.activity, this.devices, delegate);
        k1.d_2 unit = k1.d_2.a;
        lambda.i(unit);
        return unit;
    }

    public FindAllWearDevicesLambda(MainMobileActivity activity, List<g1.f_2> devices, m1.d_2<? super FindAllWearDevicesLambda> continuation) {
        super(continuation);
        this.activity = activity;
        this.devices = devices;
    }

    @Override
    public final Object i(Object result) {
        d2.b_2.h(result);
        // wearDevices is set before refreshUi so that the refresh sees the new list.
        this.activity.wearDevices = this.devices;
        MainMobileActivity.refreshUi(this.activity);
        return k1.d_2.a;
    }

    // Copies the captured activity and devices into a new instance bound to the given
    // continuation. The value argument is ignored.
    @Override
    public final m1.d_2<k1.d_2> a(Object value, m1.d_2<?> continuation) {
        m1.d_2<k1.d_2> created = (m1.d_2) (new FindAllWearDevicesLambda(this.activity, this.devices, (m1.d_2) continuation));
        return created;
    }
}
