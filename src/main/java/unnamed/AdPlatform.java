/*
 * Providers pass a constant's name as the adPlatform string they report to observers.
 */
package unnamed;

/**
 * Ad networks that a provider can report as its source.
 */
public enum AdPlatform {
    GDT
}
