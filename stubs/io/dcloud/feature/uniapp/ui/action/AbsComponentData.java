/* Stand-in for the uni-app SDK (not served by any registry): only what this plug-in and its host call. */
package io.dcloud.feature.uniapp.ui.action;

/** The data of a component's tag. */
public class AbsComponentData {
}
