/*
 * Sends a POST without a body and a GET with a body through HttpIOClient to a local gateway server
 * and checks that both get real HTTP answers, not client-side exceptions. The status codes come
 * from the gateway's own checks: 400 for an authenticate call with no secret, and 401 for a
 * payment query with no token.
 */
package si.valrinia.POS_local.ellypos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import elly.EllyGatewayServer;

public class HttpIOClientTest {

    // OkHttp wants a body on a POST and none on a GET: both requests still reach the gateway
    @Test
    public void postWithoutBodyAndGetWithBodyAreSent() throws Exception {
        EllyGatewayServer gateway = new EllyGatewayServer("ECR-7", "s3cret", "T0001");
        try {
            HttpIOClientOptions options = new HttpIOClientOptions();
            options.setBaseUrl(gateway.url());
            HttpIOClient client = new HttpIOClient(options);
            HttpIORequest post = new HttpIORequest();
            // Left without a body. The test expects the client to send the POST anyway.
            post.setUrl("/payment-gateway/auth/rest/ecr/ECR-7/authenticate");
            post.setReadAsString(true);
            HttpIORequest get = new HttpIORequest();
            get.setUrl("/payment-gateway/ecr/rest/payment/P1");
            // A body on a GET is the other unusual case the client has to handle.
            get.setBody("{}");
            get.setReadAsString(true);

            HttpIOResponseEntity<String> posted = client.httpPostJson(post, String.class);
            HttpIOResponseEntity<String> got = client.httpGet(get, String.class);

            assertFalse(posted.isException());
            assertEquals(400, posted.getStatusCode()); // no secret
            assertFalse(got.isException());
            assertEquals(401, got.getStatusCode()); // no token
        } finally {
            // Stops the gateway even when an assertion fails, so the port is not left open.
            gateway.stop();
        }
    }
}
