package com.bartoszlipinski.recyclerviewheader2;

public final class R {
    public static final class styleable {
        /** <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr>
        <th>Attribute</th>
        <th>Description</th>
        </tr>
        <tr><td><code>{@link #RecyclerView_android_descendantFocusability android:descendantFocusability}</code></td><td></td></tr>
        <tr><td><code>{@link #RecyclerView_android_orientation android:orientation}</code></td><td></td></tr>
        <tr><td><code>{@link #RecyclerView_layoutManager com.bartoszlipinski.recyclerviewheader2:layoutManager}</code></td><td></td></tr>
        <tr><td><code>{@link #RecyclerView_reverseLayout com.bartoszlipinski.recyclerviewheader2:reverseLayout}</code></td><td></td></tr>
        <tr><td><code>{@link #RecyclerView_spanCount com.bartoszlipinski.recyclerviewheader2:spanCount}</code></td><td></td></tr>
        <tr><td><code>{@link #RecyclerView_stackFromEnd com.bartoszlipinski.recyclerviewheader2:stackFromEnd}</code></td><td></td></tr>
        </table>
        @see #RecyclerView_android_descendantFocusability
        @see #RecyclerView_android_orientation
        @see #RecyclerView_layoutManager
        @see #RecyclerView_reverseLayout
        @see #RecyclerView_spanCount
        @see #RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {
                0x010100c4, 0x010100f1, 0x7f0100f5, 0x7f0100f6,
                0x7f0100f7, 0x7f0100f8
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#descendantFocusability}
          attribute's value can be found in the {@link #RecyclerView} array.


          <p>Must be an integer constant, one of "beforeDescendants", "afterDescendants",
and "blocksDescendants".
          May be one of the following constant values.

          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>beforeDescendants</code></td><td>0</td><td></td></tr>
          <tr><td><code>afterDescendants</code></td><td>1</td><td></td></tr>
          <tr><td><code>blocksDescendants</code></td><td>2</td><td></td></tr>
          </table>

          @attr name android:descendantFocusability
        */
        public static final int RecyclerView_android_descendantFocusability = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#orientation}
          attribute's value can be found in the {@link #RecyclerView} array.


          <p>Must be a integer value, such as "<code>1</code>".
          May be one of the following constant values.

          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>horizontal</code></td><td>0</td><td></td></tr>
          <tr><td><code>vertical</code></td><td>1</td><td></td></tr>
          </table>

          @attr name android:orientation
        */
        public static final int RecyclerView_android_orientation = 0;
        /**
          <p>This symbol is the offset where the {@link com.bartoszlipinski.recyclerviewheader2.R.attr#layoutManager}
          attribute's value can be found in the {@link #RecyclerView} array.


          <p>Must be a string value, such as "<code>...</code>".
          </p>
          @attr name com.bartoszlipinski.recyclerviewheader2:layoutManager
        */
        public static final int RecyclerView_layoutManager = 2;
        /**
          <p>This symbol is the offset where the {@link com.bartoszlipinski.recyclerviewheader2.R.attr#reverseLayout}
          attribute's value can be found in the {@link #RecyclerView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          </p>
          @attr name com.bartoszlipinski.recyclerviewheader2:reverseLayout
        */
        public static final int RecyclerView_reverseLayout = 4;
        /**
          <p>This symbol is the offset where the {@link com.bartoszlipinski.recyclerviewheader2.R.attr#spanCount}
          attribute's value can be found in the {@link #RecyclerView} array.


          <p>Must be a integer value, such as "<code>100</code>".
          </p>
          @attr name com.bartoszlipinski.recyclerviewheader2:spanCount
        */
        public static final int RecyclerView_spanCount = 3;
        /**
          <p>This symbol is the offset where the {@link com.bartoszlipinski.recyclerviewheader2.R.attr#stackFromEnd}
          attribute's value can be found in the {@link #RecyclerView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          </p>
          @attr name com.bartoszlipinski.recyclerviewheader2:stackFromEnd
        */
        public static final int RecyclerView_stackFromEnd = 5;
    };

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f100005;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0a0099;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0a009a;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0a009b;
    }

    public static final class attr {
        public static final int layoutManager = 0x7f0100f5;
        public static final int reverseLayout = 0x7f0100f7;
        public static final int spanCount = 0x7f0100f6;
        public static final int stackFromEnd = 0x7f0100f8;
    }
}
