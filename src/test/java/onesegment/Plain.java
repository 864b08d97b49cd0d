package onesegment;

/** A class in a one-segment package, which ConfigFinder refuses. */
public class Plain {
}
