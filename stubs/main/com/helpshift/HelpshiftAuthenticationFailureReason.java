// Stand-in for the Helpshift SDK (com.helpshift): why a user's authentication failed. With no
// support server nothing authenticates users here, so no reason is ever given.
package com.helpshift;

public enum HelpshiftAuthenticationFailureReason {
}
