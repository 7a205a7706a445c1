// Stand-in for the AIHelp SDK (net.aihelp.config.enums): the push service a token belongs to.
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
