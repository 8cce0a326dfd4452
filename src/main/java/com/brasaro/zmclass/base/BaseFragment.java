/*
 * Empty Fragment base that app fragments can extend; it adds no behaviour.
 */
package com.brasaro.zmclass.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
