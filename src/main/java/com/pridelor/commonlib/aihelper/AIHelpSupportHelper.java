/*
 * Static bridge from game code to the AIHelp support SDK. It turns flat int, boolean and string
 * arguments into the SDK's FAQ, conversation, operation and user config objects, then opens the
 * matching screen. setHostActivity has to run before init, because init passes the stored
 * myContext to AIHelpSupport.init. showAllFAQSections maps its integer codes itself, while the
 * other show methods and updateUserInfo pass raw arguments to the builders' build overloads.
 */
package com.pridelor.commonlib.aihelper;

import android.content.Context;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AIHelpSupportHelper {
  private static String TAG = "AIHelpSupportHelper";
  /**
   * Written only by setHostActivity and null until then.
   */
  private static Context myContext;

  /**
   * Requires setHostActivity to have run first so that myContext is set. The initialization
   * callback is registered with an empty body, so nothing here waits for or reports completion.
   */
  public static void init(String appSecret, String domain, String appId) {
    Log.d(TAG, "domain: " + domain + " appId: " + appId);
    AIHelpSupport.init(myContext, appSecret, domain, appId);
    AIHelpSupport.setOnAIHelpInitializedCallback(
        new OnAIHelpInitializedCallback() {
          @Override
          public void onAIHelpInitialized() {}
        });
  }

  public static void resetUserInfo() {
    AIHelpSupport.resetUserInfo();
  }

  /**
   * The host argument is not read; the context comes from the static
   * Cocos2dxActivity.getContext().
   */
  public static void setHostActivity(Cocos2dxActivity host) {
    myContext = Cocos2dxActivity.getContext();
  }

  public static void showAllFAQSections(
      int showConversationMoment,
      int conversationIntent,
      boolean alwaysShowHumanSupportButtonInBotPage,
      String welcomeMessage,
      String customData) {
    final FaqConfig.Builder builder = new FaqConfig.Builder();
    final ConversationConfig.Builder conversationConfigBuilder = new ConversationConfig.Builder();

    // showConversationMoment 1, 2 and 3 select ALWAYS, ONLY_IN_ANSWER_PAGE and
    // AFTER_MARKING_UNHELPFUL. Any other value, including 0 or a negative number, selects NEVER.
    if (showConversationMoment == 1) {
      builder.setShowConversationMoment(ShowConversationMoment.ALWAYS);
    } else if (showConversationMoment == 2) {
      builder.setShowConversationMoment(ShowConversationMoment.ONLY_IN_ANSWER_PAGE);
    } else if (showConversationMoment == 3) {
      builder.setShowConversationMoment(ShowConversationMoment.AFTER_MARKING_UNHELPFUL);
    } else {
      builder.setShowConversationMoment(ShowConversationMoment.NEVER);
    }

    // Only 1 selects HUMAN_SUPPORT; every other value, such as 0 or 2, falls back to BOT_SUPPORT.
    if (conversationIntent == 1) {
      conversationConfigBuilder.setConversationIntent(ConversationIntent.HUMAN_SUPPORT);
    } else {
      conversationConfigBuilder.setConversationIntent(ConversationIntent.BOT_SUPPORT);
    }

    conversationConfigBuilder.setAlwaysShowHumanSupportButtonInBotPage(
        alwaysShowHumanSupportButtonInBotPage);
    conversationConfigBuilder.setWelcomeMessage(welcomeMessage);

    // The conversation config is built and attached before the FAQ config is built, since the FAQ
    // config carries it.
    builder.setConversationConfig(conversationConfigBuilder.build());
    AIHelpSupport.showAllFAQSections(builder.build());
  }

  /**
   * Unlike showAllFAQSections, this passes the int intent code unchanged to the builder's build
   * overload, so the SDK decides what each value means.
   */
  public static void showConversation(
      int conversationIntent,
      boolean alwaysShowHumanSupportButtonInBotPage,
      String welcomeMessage,
      String customData) {
    final ConversationConfig.Builder conversationBuilder = new ConversationConfig.Builder();
    final ConversationConfig config =
        conversationBuilder.build(
            conversationIntent, alwaysShowHumanSupportButtonInBotPage, welcomeMessage, customData);
    AIHelpSupport.showConversation(config);
  }

  /**
   * The conversation config is built first because the FAQ builder's overload takes it along with
   * showConversationMoment. The resulting config is opened at sectionId.
   */
  public static void showFAQSection(
      String sectionId,
      int showConversationMoment,
      int conversationIntent,
      boolean alwaysShowHumanSupportButtonInBotPage,
      String welcomeMessage,
      String customData) {
    final ConversationConfig.Builder conversationBuilder = new ConversationConfig.Builder();
    final ConversationConfig config =
        conversationBuilder.build(
            conversationIntent, alwaysShowHumanSupportButtonInBotPage, welcomeMessage, customData);

    final FaqConfig.Builder builder = new FaqConfig.Builder();
    final FaqConfig faqConfig = builder.build(showConversationMoment, config);

    AIHelpSupport.showFAQSection(sectionId, faqConfig);
  }

  public static void showOperation(
      int operationType,
      String operationId,
      int showConversationMoment,
      int conversationIntent,
      boolean alwaysShowHumanSupportButtonInBotPage,
      String welcomeMessage,
      String customData) {
    final ConversationConfig.Builder conversationBuilder = new ConversationConfig.Builder();
    final ConversationConfig config =
        conversationBuilder.build(
            conversationIntent, alwaysShowHumanSupportButtonInBotPage, welcomeMessage, customData);

    // operationType and operationId go to the OperationConfig builder together with the
    // conversation config.
    final OperationConfig.Builder builder = new OperationConfig.Builder();
    final OperationConfig operationConfig =
        builder.build(operationType, operationId, config);

    AIHelpSupport.showOperation(operationConfig);
  }

  /**
   * Uses the same config chain as showFAQSection, but opens the single entry faqId.
   */
  public static void showSingleFAQ(
      String faqId,
      int showConversationMoment,
      int conversationIntent,
      boolean alwaysShowHumanSupportButtonInBotPage,
      String welcomeMessage,
      String customData) {
    final ConversationConfig.Builder conversationBuilder = new ConversationConfig.Builder();
    final ConversationConfig config =
        conversationBuilder.build(
            conversationIntent, alwaysShowHumanSupportButtonInBotPage, welcomeMessage, customData);

    final FaqConfig.Builder builder = new FaqConfig.Builder();
    final FaqConfig faqConfig = builder.build(showConversationMoment, config);

    AIHelpSupport.showSingleFAQ(faqId, faqConfig);
  }

  public static void updateUserInfo(
      String userId,
      String userName,
      String email,
      String phone,
      String note,
      boolean userAsPii) {
    final UserConfig.Builder builder = new UserConfig.Builder();
    // All six values go into one UserConfig, with userAsPii passed through unchanged to the
    // builder.
    final UserConfig userConfig = builder.build(userId, userName, email, phone, note, userAsPii);
    AIHelpSupport.updateUserInfo(userConfig);
  }
}
