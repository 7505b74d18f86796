// Stand-in for AIHelp's conversation intent (net.aihelp.config.enums.ConversationIntent).
package net.aihelp.config.enums;

public enum ConversationIntent {
    BOT_SUPPORT,
    HUMAN_SUPPORT
}
