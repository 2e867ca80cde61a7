// Stand-in for the uni-app (DCloud) host API, which is not served: the parent container of a component.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
