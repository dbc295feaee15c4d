package app.bytes;

/**
 * Time limit of a Sink or Source; this one sets none.
 */
public class Timeout {
}
