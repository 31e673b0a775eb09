/*
 * Checks that MessageHandler passes on only the broadcasts registered with it, as Messages with
 * the MessageDef index in what and the Intent in obj, until unregisterReceiver; and that every
 * MessageDef maps back from its name and from its index, with unknown ones giving INVALID_MESSAGE.
 */
package com.soltevio.myshare.care;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.soltevio.myshare.service.mainservice.MessageDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

    @Test
    public void registeredBroadcastsBecomeMessages() {
        Context context = RuntimeEnvironment.getApplication();
        List<Message> received = new ArrayList<Message>();
        // A copy is kept so what and obj can still be read after the callback returns.
        MessageHandler handler = new MessageHandler(context, message -> {
            received.add(Message.obtain(message));
            return true;
        });
        // NETSTATE is registered but sent only after unregistering; UPDATE_TASK is sent but never
        // registered.
        handler.registerMessage(MessageDef.BROADCAST_CHANGE_NETSTATE);
        handler.registerMessage(MessageDef.RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS);
        handler.registerReceiver();

        context.sendBroadcast(new Intent(MessageDef.BROADCAST_UPDATE_TASK.getName()));
        context.sendBroadcast(new Intent(MessageDef.RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS.getName())
                .putExtra("progress", 40));
        // Broadcasts are delivered on the main looper; idling it runs the receivers before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(MessageDef.RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS.getIndex(), received.get(0).what);
        assertEquals(40, ((Intent) received.get(0).obj).getIntExtra("progress", 0));
        assertEquals(true, MessageHandler.equals(received.get(0), MessageDef.RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS));

        handler.unregisterReceiver();
        // Registered earlier, so only unregisterReceiver keeps it from arriving.
        context.sendBroadcast(new Intent(MessageDef.BROADCAST_CHANGE_NETSTATE.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void namesAndIndexesMapBack() {
        assertEquals(8000, MessageDef.INVALID_MESSAGE.getIndex());
        assertEquals(8001, MessageDef.BROADCAST_UPDATE_DRAFT.getIndex());
        for (MessageDef def : MessageDef.values()) {
            assertEquals(def, MessageDef.getMessage(def.getName()));
            assertEquals(def, MessageDef.getMessage(def.getIndex()));
        }
        // A bare name, an unknown name under the prefix and the prefix alone all give
        // INVALID_MESSAGE rather than failing.
        assertEquals(MessageDef.INVALID_MESSAGE, MessageDef.getMessage("DO_RECEIVE_MSG"));
        assertEquals(MessageDef.INVALID_MESSAGE, MessageDef.getMessage("com.soltevio.myshare.message.NO_SUCH"));
        assertEquals(MessageDef.INVALID_MESSAGE, MessageDef.getMessage("com.soltevio.myshare.message"));
        // 7999 and 8000 + values().length lie just outside the indexes when the n values hold 8000
        // to 8000 + n - 1.
        assertEquals(MessageDef.INVALID_MESSAGE, MessageDef.getMessage(7999));
        assertEquals(MessageDef.INVALID_MESSAGE, MessageDef.getMessage(8000 + MessageDef.values().length));
    }
}
