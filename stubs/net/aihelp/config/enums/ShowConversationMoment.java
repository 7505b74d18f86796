// Stand-in for AIHelp's moment to offer a conversation on FAQ pages
// (net.aihelp.config.enums.ShowConversationMoment).
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    NEVER,
    ALWAYS,
    ONLY_IN_ANSWER_PAGE,
    AFTER_MARKING_UNHELPFUL
}
