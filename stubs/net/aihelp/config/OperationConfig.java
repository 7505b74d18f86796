// Stand-in for AIHelp's operation page config (net.aihelp.config.OperationConfig): the operation
// type, the operation id and the conversation config.
package net.aihelp.config;

import java.io.Serializable;

public class OperationConfig implements Serializable {
    public final int operationType;
    public final String operationId;
    public final ConversationConfig conversationConfig;

    private OperationConfig(int operationType, String operationId,
            ConversationConfig conversationConfig) {
        this.operationType = operationType;
        this.operationId = operationId;
        this.conversationConfig = conversationConfig;
    }

    public static class Builder {
        public OperationConfig build(int operationType, String operationId,
                ConversationConfig conversationConfig) {
            return new OperationConfig(operationType, operationId, conversationConfig);
        }
    }
}
