/*
 * Tests that drive AIHelpSupportHelper's static show and user-info methods under Robolectric, then
 * check the AIHelpSupport static fields and the Intent that each show call starts. launch builds
 * AppActivity, initialises the helper and idles the main looper, so the init state is in place
 * before any test asserts it. Each show call is followed by next(), which pops the next started
 * activity from that activity, checks its show-name and id extras, and returns its serialized
 * config. The assertions pin down how the integer moment and intent codes map to FaqConfig and
 * ConversationConfig enum values.
 */
package com.pridelor.commonlib.aihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pridelor.game.AppActivity;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.init.AIHelpSupport;

import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AIHelpTest {
    AppActivity activity;

    @Before
    public void launch() {
        // The activity is set up before init, because next() reads the support screens started
        // from this same activity.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AIHelpSupportHelper.init("secret", "help.example", "app-1");
        // Runs whatever init posted to the main looper, so the initialized flag and app fields
        // checked in the first test are already set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next support screen opened: its show call, id and config. */
    <T extends Serializable> T next(String show, String id, Class<T> type) {
        // Each call consumes one started Intent, so every show call in a test needs exactly one
        // matching next() in the same order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Show name and id are joined into one string so one message reports both; a call without
        // an id has to match "name null", as in "showAllFAQSections null".
        assertEquals(show + " " + id, intent.getStringExtra(AIHelpSupport.EXTRA_SHOW) + " "
                + intent.getStringExtra(AIHelpSupport.EXTRA_ID));
        // The typed getSerializableExtra overload fails the cast check here if a show call put in
        // the wrong config class.
        return intent.getSerializableExtra(AIHelpSupport.EXTRA_CONFIG, type);
    }

    /**
     * Flattens a FAQ config into moment, intent, human-button flag and welcome text, for example
     * "ONLY_IN_ANSWER_PAGE HUMAN_SUPPORT true hi".
     */
    static String describe(FaqConfig faq) {
        ConversationConfig c = faq.conversationConfig;
        return faq.showConversationMoment + " " + c.conversationIntent + " " + c.alwaysShowHumanSupportButtonInBotPage
                + " " + c.welcomeMessage;
    }

    @Test
    public void showCallsOpenSupportWithMappedConfigs() {
        assertTrue(AIHelpSupport.initialized);
        assertEquals("secret help.example app-1", AIHelpSupport.appSecret + " " + AIHelpSupport.domain + " "
                + AIHelpSupport.appId);
        // Moment code 2 gives ONLY_IN_ANSWER_PAGE and intent code 1 gives HUMAN_SUPPORT; "data"
        // lands in customData, which only the conversation check reads.
        AIHelpSupportHelper.showAllFAQSections(2, 1, true, "hi", "data");
        assertEquals("ONLY_IN_ANSWER_PAGE HUMAN_SUPPORT true hi",
                describe(next("showAllFAQSections", null, FaqConfig.class)));
        AIHelpSupportHelper.showConversation(1, false, "yo", "data");
        ConversationConfig conversation = next("showConversation", null, ConversationConfig.class);
        assertEquals("HUMAN_SUPPORT yo data", conversation.conversationIntent + " " + conversation.welcomeMessage
                + " " + conversation.customData);
        // Moment 3 maps to AFTER_MARKING_UNHELPFUL and intent 0 maps to BOT_SUPPORT, and the
        // section id travels in the id extra.
        AIHelpSupportHelper.showFAQSection("sec-1", 3, 0, true, "hey", "data");
        assertEquals("AFTER_MARKING_UNHELPFUL BOT_SUPPORT true hey",
                describe(next("showFAQSection", "sec-1", FaqConfig.class)));
        // The two int codes after the operation id yield BOT_SUPPORT; only the type, id, intent
        // and welcome text are checked.
        AIHelpSupportHelper.showOperation(4, "op-1", 1, 2, false, "op", "data");
        OperationConfig operation = next("showOperation", null, OperationConfig.class);
        assertEquals("4 op-1 BOT_SUPPORT op", operation.operationType + " " + operation.operationId + " "
                + operation.conversationConfig.conversationIntent + " " + operation.conversationConfig.welcomeMessage);
        // Moment 1 maps to ALWAYS, and the false flag comes back as
        // alwaysShowHumanSupportButtonInBotPage.
        AIHelpSupportHelper.showSingleFAQ("faq-1", 1, 1, false, "one", "data");
        assertEquals("ALWAYS HUMAN_SUPPORT false one", describe(next("showSingleFAQ", "faq-1", FaqConfig.class)));

        AIHelpSupportHelper.updateUserInfo("u1", "Ann", "a@x.io", "555", "vip", true);
        assertEquals("u1 Ann a@x.io 555 vip true", AIHelpSupport.userConfig.userId + " "
                + AIHelpSupport.userConfig.userName + " " + AIHelpSupport.userConfig.email + " "
                + AIHelpSupport.userConfig.phone + " " + AIHelpSupport.userConfig.note + " "
                + AIHelpSupport.userConfig.userAsPii);
        // After a reset the user config is null rather than an empty config.
        AIHelpSupportHelper.resetUserInfo();
        assertNull(AIHelpSupport.userConfig);
    }

    @Test
    public void allFaqSectionsMapMomentAndIntentCodes() {
        // The first case passes intent 2 and the rest pass 0, and both give BOT_SUPPORT; moment -1
        // falls back to NEVER, the same as 0.
        int[] moments = {1, 3, 0, -1};
        String[] expected = {"ALWAYS BOT_SUPPORT", "AFTER_MARKING_UNHELPFUL BOT_SUPPORT", "NEVER BOT_SUPPORT",
                "NEVER BOT_SUPPORT"};
        for (int i = 0; i < moments.length; i++) {
            AIHelpSupportHelper.showAllFAQSections(moments[i], i == 0 ? 2 : 0, false, "w", "d");
            FaqConfig faq = next("showAllFAQSections", null, FaqConfig.class);
            assertEquals(expected[i], faq.showConversationMoment + " " + faq.conversationConfig.conversationIntent);
        }
    }
}
