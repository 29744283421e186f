/*
 * Sends one error event to Sentry. The event is tagged with the current user's id and carries exam
 * and question ids as extras. Callers can omit either id through the mask-based default helper.
 */
package app.common.util;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.protocol.Message;
import io.sentry.protocol.User;

public final class SentryReporter {

    private SentryReporter() {
    }

    public static final SentryReporter INSTANCE = new SentryReporter();

    public static /* synthetic */ void reportError$default(SentryReporter sentryReporter, String examId, String questionId, String msg, int mask, Object marker) {
        // Bit 1 of mask blanks examId and bit 2 blanks questionId. For example, mask 3 sends both
        // as empty strings. The marker argument is never read.
        if ((mask & 1) != 0) {
            examId = "";
        }
        if ((mask & 2) != 0) {
            questionId = "";
        }
        sentryReporter.reportError(examId, questionId, msg);
    }

    public static void reportError(String examId, String questionId, String msg) {
        SentryEvent sentryEvent = new SentryEvent();
        User user = new User();
        user.setId(String.valueOf(UserHelper.instance.getUserId()));
        sentryEvent.setUser(user);

        Message message = new Message();
        message.setMessage(msg);
        sentryEvent.setMessage(message);
        // A null id is sent as an empty string, so both extras are always present on the event.
        if (examId == null) {
            examId = "";
        }
        sentryEvent.setExtra("examId", examId);
        if (questionId == null) {
            questionId = "";
        }
        sentryEvent.setExtra("questionId", questionId);
        Sentry.captureEvent(sentryEvent);
    }
}
