// Stand-in for FlycoDialog's OnOperItemClickL, which no registry here serves: a click on an action
// sheet's item.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
