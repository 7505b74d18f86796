// Stand-in for AIHelp's conversation config (net.aihelp.config.ConversationConfig): keeps what its
// builder is given; the int overload maps intent 1 to human support, anything else to the bot.
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

import java.io.Serializable;

public class ConversationConfig implements Serializable {
    public final ConversationIntent conversationIntent;
    public final boolean alwaysShowHumanSupportButtonInBotPage;
    public final String welcomeMessage;
    public final String customData;

    private ConversationConfig(Builder builder) {
        this.conversationIntent = builder.conversationIntent;
        this.alwaysShowHumanSupportButtonInBotPage = builder.alwaysShowHumanSupportButtonInBotPage;
        this.welcomeMessage = builder.welcomeMessage;
        this.customData = builder.customData;
    }

    public static class Builder {
        private ConversationIntent conversationIntent;
        private boolean alwaysShowHumanSupportButtonInBotPage;
        private String welcomeMessage;
        private String customData;

        public Builder setConversationIntent(ConversationIntent conversationIntent) {
            this.conversationIntent = conversationIntent;
            return this;
        }

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean always) {
            this.alwaysShowHumanSupportButtonInBotPage = always;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            this.welcomeMessage = welcomeMessage;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }

        public ConversationConfig build(int conversationIntent,
                boolean alwaysShowHumanSupportButtonInBotPage, String welcomeMessage,
                String customData) {
            this.conversationIntent = conversationIntent == 1
                    ? ConversationIntent.HUMAN_SUPPORT : ConversationIntent.BOT_SUPPORT;
            this.alwaysShowHumanSupportButtonInBotPage = alwaysShowHumanSupportButtonInBotPage;
            this.welcomeMessage = welcomeMessage;
            this.customData = customData;
            return new ConversationConfig(this);
        }
    }
}
