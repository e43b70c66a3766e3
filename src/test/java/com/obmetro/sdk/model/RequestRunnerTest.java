/*
 * Sends a pay-product query from PayPresent through the HTTP layer to a local GatewayServer and
 * back into an OkBaseView, then checks the success, error and cancel paths. The view stores every
 * response or OkError in results. queryP6 waits for the first entry, so a test must clear results
 * before a second query.
 */
package com.obmetro.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.ProductQueryRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseProductList;
import com.obmetro.sdk.present.pay.PayPresent;
import com.obmetro.sdk.view.OkBaseView;
import com.zaldatra.gjsg.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.gateway.GatewayServer;

/** A request through model -> gateway stand-in -> presenter -> view, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class RequestRunnerTest {

    private final List<Object> results = new ArrayList<>();
    private GatewayServer gateway;
    private PayPresent present;

    @Before
    public void setUp() throws Exception {
        gateway = TestSupport.startGateway();
        present = new PayPresent(Robolectric.buildActivity(Activity.class).setup().get());
        // The loading callbacks are ignored. Only success and error outcomes are recorded, in
        // arrival order.
        present.attachView(new OkBaseView() {
            public void showLoading() {
            }

            public void dismissLoading() {
            }

            public void onPresentSuccess(int which, ResponseData response) {
                results.add(response);
            }

            public void onPresentError(int which, OkError error) {
                results.add(error);
            }
        });
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private Object queryP6() {
        present.queryProduct("p6");
        TestSupport.await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void answerReachesTheViewAsItsResponseClass() {
        ResponseProductList list = (ResponseProductList) queryP6();
        assertEquals("60元宝", list.getProducts().get(0).getName());
        // The sign parameter the gateway received must equal GatewayServer.sign computed over
        // those same parameters.
        assertEquals(GatewayServer.sign(gateway.lastParams("/v2/pay/queryProduct")),
                gateway.lastParams("/v2/pay/queryProduct").get("sign"));
    }

    @Test
    public void serverErrorCodeAndNetworkFailureReachTheView() {
        gateway.failWith("/v2/pay/queryProduct", 105);
        assertEquals(105, ((OkError) queryP6()).getCode());
        // Stopping the gateway turns the next query into a connection failure, which must reach
        // the view as code -3000.
        gateway.stop();
        results.clear();
        assertEquals(-3000, ((OkError) queryP6()).getCode());
    }

    @Test
    public void cancelGivesUserCancelAndDropsTheAnswer() throws Exception {
        present.queryProduct("p6");
        // Cancelling 4001 right after sending must give exactly one result, -3001. The 300 ms
        // sleep leaves time for any real answer to arrive and be dropped.
        present.cancelTask(4001);
        Thread.sleep(300);
        TestSupport.await(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertEquals(-3001, ((OkError) results.get(0)).getCode());
    }

    @Test
    public void theStandInRefusesABadSign() throws Exception {
        String data = new ProductQueryRequest(Robolectric.buildActivity(Activity.class).get(), "p6")
                .getRequestParams().replaceAll("sign=[0-9a-f]+", "sign=0");
        String answer = RequestRunner.send(gateway.baseUrl() + "/v2/pay/queryProduct", "POST", data);
        assertTrue(answer, answer.contains("\"code\":1002"));
    }
}
