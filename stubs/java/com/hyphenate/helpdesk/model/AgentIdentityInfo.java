/* Stand-in for Hyphenate helpdesk's AgentIdentityInfo (com.hyphenate.helpdesk.model, a
 * customer-service chat service that can't be had here): names the agent a message asks for. */
package com.hyphenate.helpdesk.model;

public class AgentIdentityInfo {

    private String agentName;

    public AgentIdentityInfo agentName(String agentName) {
        this.agentName = agentName;
        return this;
    }

    public String getAgentName() {
        return agentName;
    }
}
