/* Stand-in for Fabric's Kit, the base of the crash-reporting service's kits. */
package io.fabric.sdk.android;

public abstract class Kit {
}
