/*
 * Keeps a single RadioButton checked among buttons placed directly in this vertical LinearLayout
 * or one level down inside nested LinearLayouts, and reports touches to an OnRadioClickListener.
 * Touch handlers attached in addView check the touched button and uncheck every other reachable
 * button. Direct buttons also get a CheckedChangeListener through the hierarchy forwarder, which
 * records the checked id, while nested buttons record their id straight from their touch handler.
 * The checkingInternally flag is shared state that makes the checked-change listener ignore
 * changes the group makes itself. Layout params set a missing width or height to WRAP_CONTENT.
 */
package com.lorvonia.cardforsik.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

@SuppressLint("NewApi")
public class NFCRadioGroup extends LinearLayout {

    /**
     * Touch callback fired on ACTION_UP for any button that got a touch handler in addView; null
     * means no callback.
     */
    private OnRadioClickListener checkedListener;

    /**
     * Id of the recorded checked button, or NO_ID when none; getCheckedRadioButtonId returns it.
     */
    private int checkedId = NO_ID;
    /**
     * True while the group changes a button's state itself, so CheckedChangeListener returns early
     * instead of reacting to those changes.
     */
    private boolean checkingInternally;

    private HierarchyChangeForwarder hierarchyListener;
    private CompoundButton.OnCheckedChangeListener buttonCheckListener;

    public NFCRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);

        initListeners();
    }

    public NFCRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedId = NO_ID;
        setOrientation(VERTICAL);

        initListeners();
    }

    /**
     * Registers the forwarder through super, because this class's own setOnHierarchyChangeListener
     * only stores a delegate; direct RadioButtons get the check listener only if the forwarder is
     * registered before they are added.
     */
    private void initListeners() {
        buttonCheckListener = new CheckedChangeListener();
        hierarchyListener = new HierarchyChangeForwarder();
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * Passing null removes only the caller's listener; the forwarder stays registered.
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our hierarchy change forwarder
        hierarchyListener.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate children
        if (checkedId != NO_ID) {
            // The flag keeps CheckedChangeListener from reacting while the recorded button is
            // re-checked; setCheckedId then stores the same id again.
            checkingInternally = true;
            setChildChecked(checkedId, true);
            checkingInternally = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params){
        // A direct button's touch handler does not record the id itself: setChecked(true) fires
        // CheckedChangeListener, which the forwarder attaches during super.addView, and that
        // listener records it.
        if (child instanceof RadioButton) {
            child.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    ((RadioButton)child).setChecked(true);
                    uncheckOthers((RadioButton) child);

                    if (checkedListener != null) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            checkedListener.onRadioClicked(NFCRadioGroup.this, child.getId());
                        }
                    }

                    // Returning true consumes the touch, so the button's own click handling does
                    // not run and checking happens only here.
                    return true;
                }
            });
        } else if (child instanceof LinearLayout) {
            // Only buttons already inside the nested LinearLayout when it is added, and only one
            // level deep, get a touch handler; buttons added to it later are not wired.
            int radioCount = ((LinearLayout)child).getChildCount();
            for (int i = 0; i < radioCount; i++) {
                View rChild = ((LinearLayout)child).getChildAt(i);

                if (rChild instanceof RadioButton) {
                    final RadioButton button = (RadioButton)rChild;
                    button.setOnTouchListener(new OnTouchListener() {
                        public boolean onTouch(View view, MotionEvent event) {
                            button.setChecked(true);
                            uncheckOthers(button);
                            // Nested buttons never get CheckedChangeListener because the forwarder
                            // handles only this group's own children, so the id is recorded here,
                            // after uncheckOthers has reset a previously recorded direct button to
                            // NO_ID.
                            setCheckedId(button.getId());

                            if (checkedListener != null) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    Log.d("info", "执行事件2");
                                    checkedListener.onRadioClicked(NFCRadioGroup.this, button.getId());
                                }
                            }

                            return true;
                        }
                    });
                }
            }
        }

        super.addView(child, index, params);
    }

    /**
     * Walks the same two levels that addView wires. Unchecking the recorded direct button fires
     * CheckedChangeListener, which resets checkedId to NO_ID, and buttons that are already
     * unchecked fire nothing. Example: direct A is checked and recorded, then nested B is touched,
     * so A is unchecked, checkedId becomes NO_ID, and B's touch handler records B's id.
     */
    private void uncheckOthers(RadioButton target) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child instanceof RadioButton) {
                if (child != target) {
                    ((RadioButton)child).setChecked(false);
                }
            } else if (child instanceof LinearLayout) {
                int radioCount = ((LinearLayout)child).getChildCount();
                for (int j = 0; j < radioCount; j++) {
                    View rChild = ((LinearLayout)child).getChildAt(j);

                    if (rChild instanceof RadioButton) {
                        RadioButton button = (RadioButton)rChild;
                        if (button != target) {
                            button.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
    }

    private void setChildChecked(int checkedId, boolean checked) {
        // findViewById searches this group's whole subtree, so nested buttons are found too; a
        // view with that id that is not a RadioButton is ignored.
        View child = findViewById(checkedId);
        if (child != null && child instanceof RadioButton) {
            ((RadioButton) child).setChecked(checked);
        }
    }

    /**
     * Returns NO_ID when nothing is recorded.
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * Stores the touch callback, which fires only on ACTION_UP and never for programmatic
     * setChecked calls.
     */
    public void setOnCheckedChangeListener(OnRadioClickListener listener) {
        checkedListener = listener;
    }

    @Override
    public RadioGroupLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroupLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroupLayoutParams;
    }


     @Override
     protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
     // Used when a child is added without params.
     return new RadioGroupLayoutParams(RadioGroupLayoutParams.WRAP_CONTENT, RadioGroupLayoutParams.WRAP_CONTENT);
     }

     
     @Override
     @SuppressLint("NewApi")
     public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
         super.onInitializeAccessibilityEvent(event);
         // Reports this group's class name to accessibility services in place of LinearLayout.
         event.setClassName(NFCRadioGroup.class.getName());
     }

     
     @Override
     @SuppressLint("NewApi")
     public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
         super.onInitializeAccessibilityNodeInfo(info);
         // Does the same for the accessibility node info.
         info.setClassName(NFCRadioGroup.class.getName());
     }

     public static class RadioGroupLayoutParams extends LinearLayout.LayoutParams {

         public RadioGroupLayoutParams(Context c, AttributeSet attrs) {
             super(c, attrs);
         }

         public RadioGroupLayoutParams(int width, int height) {
             super(width, height);
         }

         @Override
         protected void setBaseAttributes(TypedArray a, int widthAttr,
                 int heightAttr) {

             // A missing layout_width or layout_height falls back to WRAP_CONTENT, where the base
             // LayoutParams would throw; values that are present are still read through
             // getLayoutDimension.
             if (a.hasValue(widthAttr)) {
                 width = a.getLayoutDimension(widthAttr, "layout_width");
             } else {
                 width = WRAP_CONTENT;
             }

             if (a.hasValue(heightAttr)) {
                 height = a.getLayoutDimension(heightAttr, "layout_height");
             } else {
                 height = WRAP_CONTENT;
             }
         }
     }

     public interface OnRadioClickListener {
         
         /**
          * checkedId is the touched button's id, which can be a hashCode-assigned id for a direct
          * button declared without one.
          */
         public void onRadioClicked(NFCRadioGroup group, int checkedId);
     }

     /**
      * Only direct RadioButton children get this listener, through the hierarchy forwarder. It
      * unchecks the previously recorded button and then records the button that became checked.
      */
     private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
             // Ignores changes the group makes itself, in onFinishInflate and in the unchecking
             // below.
             if (checkingInternally) {
                 return;
             }

             if (!isChecked) {
                 // Clears the record only when the button that went unchecked is the recorded one;
                 // unchecking any other button leaves checkedId as it is.
                 if (buttonView.getId() == checkedId) {
                     setCheckedId(NO_ID);
                 }
                 return;
             }

             // Example: A is recorded and B becomes checked, so A is unchecked here with the flag
             // set; A's own callback then returns at once instead of clearing checkedId, and B's
             // id is recorded.
             checkingInternally = true;
             if (checkedId != NO_ID) {
                 setChildChecked(checkedId, false);
             }
             checkingInternally = false;

             int id = buttonView.getId();
             setCheckedId(id);
         }
     }

     private class HierarchyChangeForwarder implements OnHierarchyChangeListener {

         /**
          * The caller's listener from setOnHierarchyChangeListener; null means only the group's
          * own wiring runs.
          */
         private OnHierarchyChangeListener delegate;
        
         public void onChildViewAdded(View parent, View child) {
             // Only RadioButton children of this group get the check listener; other views are
             // just passed on to the delegate.
             if (parent == NFCRadioGroup.this && child instanceof RadioButton) {
                 int id = child.getId();
                
                 if (id == View.NO_ID) {
                     // A button without an id gets its hashCode as its id so it can be recorded
                     // and found by findViewById.
                     id = child.hashCode();
                     child.setId(id);
                 }
                 ((RadioButton) child).setOnCheckedChangeListener(buttonCheckListener);
             }

             if (delegate != null) {
                 delegate.onChildViewAdded(parent, child);
             }
         }

         public void onChildViewRemoved(View parent, View child) {
             // Detaching the listener stops a removed button from changing checkedId.
             if (parent == NFCRadioGroup.this && child instanceof RadioButton) {
                 ((RadioButton) child).setOnCheckedChangeListener(null);
             }

             if (delegate != null) {
                 delegate.onChildViewRemoved(parent, child);
             }
         }
     }
}
