// Stand-in for the uni-app (DCloud) host API, which is not served: the page's data for a component.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
