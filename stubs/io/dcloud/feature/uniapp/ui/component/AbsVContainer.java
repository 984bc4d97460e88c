/* Stand-in for the uni-app SDK (not served by any registry): only what this plug-in and its host call. */
package io.dcloud.feature.uniapp.ui.component;

/** The component that contains another. */
public class AbsVContainer {
}
