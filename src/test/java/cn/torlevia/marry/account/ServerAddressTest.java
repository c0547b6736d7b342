/*
 * Checks that the server and VIP page addresses are built from the server's base URL. It also
 * checks that a login made with an empty address posts a network-failure MessageEvent instead of
 * sending. After that event the address is fetched again and the login goes through. The test
 * instance subscribes to the EventBus and collects the events in a list.
 */
package cn.torlevia.marry.account;

import static cn.torlevia.marry.account.RegisterTest.type;
import static cn.torlevia.marry.util.event.MessageEventValue.EVENT_VALUE_SERVER_TOAST_MESSAGE;
import static org.junit.Assert.assertEquals;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.util.event.MessageEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ServerAddressTest extends AppTestCase {
    private final List<MessageEvent> events = new ArrayList<>();

    /**
     * EventBus calls this for each posted MessageEvent once the instance is registered.
     */
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @After
    public void unregister() {
        // Unregistering keeps this instance from collecting events posted in later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theServersAddressesAreStoredAndARequestWithoutOneRaisesTheNetworkEvent() {
        assertEquals(server.baseUrl() + "/api", AppUrls.SERVER_URL());
        assertEquals(server.baseUrl() + "/h5/vip_charge.html", AppUrls.VIP_CHARGE_URL());

        // With the address cleared, the next request has nowhere to go.
        AppUrls.setServerURL("");
        EventBus.getDefault().register(this);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_edt_phone, WOMAN);
        type(login, R.id.login_edt_password, PASSWORD);
        login.findViewById(R.id.login_tv_login).performClick();
        // The event is posted within the click itself, since it is checked without waiting.
        assertEquals(1, events.size());
        assertEquals(EVENT_VALUE_SERVER_TOAST_MESSAGE, events.get(0).getFlag());
        assertEquals(login.getString(R.string.str_network_bad_toast), events.get(0).getStr1());
        // and the address is asked for again, so the next request goes through
        waitFor("server address", () -> !AppUrls.SERVER_URL().isEmpty());
        login.findViewById(R.id.login_tv_login).performClick();
        waitFor("login", login::isFinishing);
    }
}
