package com.oblatia.framework.biz.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Paying an order through Alipay: the payment comes back to the caller's listener, unpaid (the
 * stand-in never pays), and the page is told to check its order.
 */
@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {

    @Test
    public void alipayPaymentComesBackToTheCaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = PayController.ALIPAY_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(alipay);

        SubmitOrderModel order = new SubmitOrderModel();
        order.order_info = "partner=\"1\"&out_trade_no=\"T100\"&total_fee=\"9.90\"";
        final AtomicReference<SubmitOrderModel> back = new AtomicReference<SubmitOrderModel>();
        final CountDownLatch done = new CountDownLatch(1);
        PayController.getInstance().pay(activity, PayController.TYPE_ALIPAY, order, new OnPayListener() {
            @Override
            public void onResult(SubmitOrderModel model) {
                back.set(model);
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        assertSame(order, back.get());
        assertEquals(order.order_info, PayTask.getLastOrder());
        // nothing else was opened to pay
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
