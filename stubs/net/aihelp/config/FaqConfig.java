// Stand-in for AIHelp's FAQ config (net.aihelp.config.FaqConfig): the moment to offer a conversation
// and the conversation config; the int overload maps 1, 2, 3 to ALWAYS, ONLY_IN_ANSWER_PAGE,
// AFTER_MARKING_UNHELPFUL and anything else to NEVER.
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

import java.io.Serializable;

public class FaqConfig implements Serializable {
    public final ShowConversationMoment showConversationMoment;
    public final ConversationConfig conversationConfig;

    private FaqConfig(Builder builder) {
        this.showConversationMoment = builder.showConversationMoment;
        this.conversationConfig = builder.conversationConfig;
    }

    public static class Builder {
        private ShowConversationMoment showConversationMoment;
        private ConversationConfig conversationConfig;

        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            this.showConversationMoment = moment;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig conversationConfig) {
            this.conversationConfig = conversationConfig;
            return this;
        }

        public FaqConfig build() {
            return new FaqConfig(this);
        }

        public FaqConfig build(int showConversationMoment, ConversationConfig conversationConfig) {
            if (showConversationMoment == 1) {
                this.showConversationMoment = ShowConversationMoment.ALWAYS;
            } else if (showConversationMoment == 2) {
                this.showConversationMoment = ShowConversationMoment.ONLY_IN_ANSWER_PAGE;
            } else if (showConversationMoment == 3) {
                this.showConversationMoment = ShowConversationMoment.AFTER_MARKING_UNHELPFUL;
            } else {
                this.showConversationMoment = ShowConversationMoment.NEVER;
            }
            this.conversationConfig = conversationConfig;
            return new FaqConfig(this);
        }
    }
}
