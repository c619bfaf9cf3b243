/* Stand-in for Hyphenate helpdesk's ContentFactory (com.hyphenate.helpdesk.model, a
 * customer-service chat service that can't be had here): makes the extra contents a message
 * carries. */
package com.hyphenate.helpdesk.model;

public class ContentFactory {

    public static AgentIdentityInfo createAgentIdentityInfo(String agentName) {
        return new AgentIdentityInfo().agentName(agentName);
    }
}
