/*
 * Two named server modes that callers can choose between.
 */
package net.zalberio.iraadio.common;

public enum ModeCheck {
    IndoMainServer,
    OriginalServer
}
