/*
 * Abstract base for form-field views, plus a factory that picks a concrete view from a field's
 * type. create builds the view. If the field has confirm text and children, it builds a
 * ConfirmedFieldView instead and ignores the type. It then applies the label, hides hidden or
 * non-public fields and disables read-only ones. Each view keeps a ValueNode as its list value.
 * Edits reach the value change listener as a FieldValue, and by default that listener calls
 * applyChange, which copies the values into the node and marks it selected. The label and inputs
 * container come from init, or from bindViews when the context-only constructor was used, and most
 * methods need them set first.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.constants.ValueKey;
import app.form.CodeMap;
import app.form.FormField;
import app.form.Graph;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;
import app.resources.DrawableIds;
import app.resources.IdResources;
import app.resources.LayoutResources;
import config.ConfigBuilder.FieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class FieldView extends LinearLayout {

	/**
	 * Carries an editor's output: a primary value under key, plus extra values keyed by ValueKey
	 * that applyChange copies into the list value.
	 */
	public static class FieldValue{
		public ValueKey key = ValueKey.none();
		public Object value = null;
		/**
		 * Keys must be ValueKey, because applyChange and changesKeyedValues cast every key to
		 * ValueKey; any other key type throws ClassCastException there.
		 */
		public HashMap valuesByKey = new HashMap();
		public ArrayList items = new ArrayList();

		public Object getValueFor(ValueKey keyidx) {
			// An exact lookup is tried first. An empty map returns null even for a wildcard key.
			Object ret = valuesByKey.get(keyidx);
			// a wildcard key falls back to the first stored value
			if((ret == null) && keyidx.isWildcard()) {
				Iterator it = this.valuesByKey.entrySet().iterator();
				if(it.hasNext()) {
					// HashMap iteration order is unspecified, so with several entries the wildcard
					// result can be any one of them.
					Map.Entry entry = (Map.Entry)it.next();
					ret = entry.getValue();
				}
			}
			return ret;
		}
		/**
		 * Leaves value null, which hasValue reads as "no value".
		 */
		public FieldValue(ValueKey k){
			key = k;
		}
		public FieldValue(ValueKey key, Object value){
			this.key = key;this.value = value;
		}
	}
	
	public static interface ValueChangeListener{
		void onValueChanged(FieldValue value);
	}

	/**
	 * Uses the field's own getType as the type and passes no extra arguments.
	 */
	public static FieldView create(Context context, FormField field, FieldManager manager) {
		return create(context, field, field.getType(), manager);
	}
	
	/**
	 * Passes null extra arguments; only the GRAPH_BOX and GRAPH cases forward arguments to their
	 * views.
	 */
	public static FieldView create(Context context, FormField field,  FieldType type, FieldManager manager) {
		return create(context, field, type, manager, null);
	}
    /**
     * Every branch assigns a view, so the common steps after the switch never see null. Those
     * steps run in order: set the label, hide the view if the field is hidden or non-public, then
     * disable it if read-only.
     */
    public static FieldView create(Context context, FormField field,  FieldType type, FieldManager manager, Bundle args) {
        FieldView view = null;
        // A field with confirm text wraps the editor of its first child, which then asks first.
        if (!field.getConfirm().isEmpty() && field.hasChildren()) {
            view = new ConfirmedFieldView(context, field, manager);
        } else switch(type){
            case ABOUT:
                view = new PlaceholderField(context, field, manager);
                // hideContent hides label and inputs. The later setLabel call in this method only
                // changes text, so the view stays hidden until showContent runs.
                view.hideContent();
                break;
            case ADDRESS:
                view = new IpPrefixFieldView(context, field, manager);
                break;
            case AGE:
                view = new TimeFieldView(context, field, manager);
                break;
            case ALIAS:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case AS:
                view = new DottedNumberFieldView(context, field, manager);
                break;
            case AUTOSET:
                view = new ExpandableFieldView(context, field, manager);
                break;
            case BIG_BIT_CHANGE_RATE:
                view = new DisabledFieldView(context, field, manager);
                break;
            case BIG_BITRATE:
                view = new LongInputField(context, field, manager);
                break;
            case BIG_BYTES:
                view = new ReadOnlyLongField(context, field, manager);
                break;
            case BIG_CHANGE_RATE:
                view = new ReadOnlyIntegerField(context, field, manager);
                break;
            case BIG_DECIMAL:
                view = new IntegerInputField(context, field, manager);
                break;
            case BIG_FIXED_POINT:
                view = new ScaledDecimalField(context, field, manager);
                ((ScaledDecimalField)view).setScale(field.getScale());
                break;
            case BIG_NUMBER:
                // A value-bar field gets a ProgressField; otherwise the number is edited in a
                // RadixIntegerField.
                if(field.isValueBarType()) {
                    view = new ProgressField(context, field, manager);
                } else {
                    view = new RadixIntegerField(context, field, manager);
				}
                break;
            case BIG_NUMBER_RANGE:
                view = new RangeInputField(context, field, manager);
                break;
            case BIG_UNIT:
                view = new SizeField(context, field, manager);
                break;
            case BITRATE:
                view = new NumberField(context, field, manager);
                break;
            case BOOL:
                view = new CheckBoxField(context, field, manager);
                ((CheckBoxField)view).setText(field.toString());
                break;
            case BUTTON_SEP:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case BYTES:
                view = new CounterField(context, field, manager);
                break;
            case CHANGE_RATE:
                view = new DeltaCounterField(context, field, manager);
                break;
            case CLOCK_DATE:
                view = new ParsedTextField(context, field, manager);
                break;
            case CLOCK_TIME:
                view = new DurationField(context, field, manager);
                break;
            case COMMENT:
            case CONTEXTMENU:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case DATE:
                view = new DateTimeField(context, field, manager);
                break;
            case DATE_AND_TIME:
                view = new DateTimeField(context, field, manager);
                break;
            case DECIMAL:
                view = new BaseNumericField(context, field, manager);
                break;
            case DECK:
                view = new DeckGroupField(context, field, manager);
                break;
            case GROUP:
                view = new GroupFieldView(context, field, manager);
                break;
            case DO_IT:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case DYNAMIC:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case ENABLE:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case ENUM:
                if(field.hasChildren()) {
                    view = new SingleEnumField(context, field, manager);
                } else {
                    view = new InnerFieldView(context, field, manager);
                    ((InnerFieldView)view).setup(field.getValueHolder());
                }
                break;
            case ENUMBOOLS:
                view = new SpinnerFieldView(context, field, manager);
                break;
            case FIXED_POINT:
                view = new ScaledDecimalField(context, field, manager);
                ((ScaledDecimalField)view).setScale(field.getScale());
                break;
            case FLAG:
                view = new CheckBoxField(context, field, manager);
                // Created already GONE. The rest of create only ever sets GONE, never VISIBLE, so
                // a flag view leaves this method hidden.
                view.setVisibility(GONE);
                break;
            case GRID:
                view = new CompositeField(context, field, manager);
                break;
            case GRIDCELL:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case GRAPH_BOX:
                view = new GraphListField(context, field, manager, args);
                break;
            case GRAPH:
                // Casts the field to Graph, so a GRAPH-typed field that is not a Graph throws
                // ClassCastException here.
                view = new GraphField(context, (Graph)field, manager, args);
                break;
            case GRIDMULTINUMBER:
                view = new GridField(context, field, manager);
                break;
            case HYPERLINK:
                view = new ButtonFieldView(context, field, manager);
                break;
            case IP6_ADDRESS:
                view = new Ip6AddressField(context, field, manager);
                break;
            case IP_ADDRESS:
                view = new IpAddressField(context, field, manager);
                break;
            case IP_ADDRESS_AND_PORT:
                view = new IpAddressPortField(context, field, manager);
                break;
            case INTEGER:
                view = new IntegerFieldView(context, field, manager);
                break;
            case INTEGER_RANGE:
                view = new RangeFieldView(context, field, manager);
                break;
            case INTERVAL:
                view = new DurationFieldView(context, field, manager);
                break;
            case INVALID:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case BIG_INTERVAL:
                view = new TickDurationFieldView(context, field, manager);
                break;
            case LABEL:
                view = new StaticLabelField(context, field, manager);
                break;
            case LOOKUP:
                view = new DisabledField(context, field, manager);
                break;
            case MAC_ADDR:
                view = new MacAddressField(context, field, manager);
                break;
            case MAC_NETWORK:
                view = new MacNetworkField(context, field, manager);
                break;
            case MULTI:
                view = new ListFieldView(context, field, manager);
                break;
            case MULTIBITS:
                view = new BitListField(context, field, manager);
                break;
            case MULTILINE_STRING:
                view = new GridImageFieldView(context, field, manager);
                break;
            case MULTI_BIG_NUMBER:
                view = new LongListFieldView(context, field, manager);
                break;
            case MULTI_IP6_ADDRESS:
                view = new BytesListFieldView(context, field, manager);
                break;
            case MULTI_IP_ADDRESS:
                view = new IntListFieldView(context, field, manager);
                break;
            case MULTI_MAC_NETWORK:
                view = new MacListFieldView(context, field, manager);
                break;
            case MULTI_NETWORK:
                view = new IntRangeListField(context, field, manager);
                break;
            case MULTI_NUMBER:
                view = new IntArrayField(context, field, manager);
                break;
            case MULTI_NUMBER_RANGE:
                view = new TuplePairField(context, field, manager);
                break;
            case MULTI_RAW:
                view = new BinaryListField(context, field, manager);
                break;
            case MULTI_STRING:
                view = new StringListField(context, field, manager);
                break;
            case MULTI_TRISTATE:
                view = new BitmaskField(context, field, manager);
                break;
            case MULTI_TRISTATE_ARRAY:
                view = new SelectionListField(context, field, manager);
                break;
            case MULTI_TUPLE:
                view = new CompositeRowsField(context, field, manager);
                break;
            case NET_MASK:
                view = new PrefixLengthField(context, field, manager);
                break;
            case NETWORK:
                view = new IpNetworkField(context, field, manager);
                break;
            case NETWORK6:
                view = new Network6FieldView(context, field, manager);
                break;
            case NOT:
                view = new ExpandableGroupField(context, field, manager);
                break;
            case OPT:
                view = new ExpandableFieldView(context, field, manager);
                break;
            case NUMBAR:
                view = new GraphFieldView(context, field, manager);
                break;
            case NUMBER:
                if(field.isValueBarType()) {
                    view = new ProgressField(context, field, manager);
                } else {
                    view = new EditTextFieldView(context, field, manager);
                }
                break;
            case NUMFLAG:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case NUMBER_RANGE:
                view = new IntRangeField(context, field, manager);
                break;
            case NUMBER_RANGE_LIST:
                view = new RangeListField(context, field, manager);
                break;
            case NUMBERTABLE:
                view = new TableFieldView(context, field, manager);
                break;
            case OBJECT_TYPE:
                view = new TextField(context, field, manager);
                // The type-name view is disabled at creation whatever the field's read-only flag
                // says.
                view.setEnabled(false);
                break;
            case PACKET:
                view = new MonospaceFieldView(context, field, manager);
                break;
            case PASSWORD:
                view = new PasswordField(context, field, manager);
                break;
            case PREFIX:
                view = new PlainTextField(context, field, manager);
                break;
            case RAW:
                view = new RawFieldView(context, field, manager);
                break;
            case KBYTES:
                view = new ReadOnlyField(context, field, manager);
                break;
            case SCRIPT:
                view = new GridImageFieldView(context, field, manager);
                break;
            case SECRET:
                view = new PasswordField(context, field, manager);
                break;
            case SEPARATOR:
                view = new BasicField(context, field, manager);
                break;
            case SET:
                view = new CheckboxFlagsField(context, field, manager);
                ((CheckboxFlagsField)view).setup(field.getValueHolder());
                break;
            case STATUS:
                view = new ReadOnlyGroupField(context, field, manager);
                break;
            case STATUS_BAR:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case STRING:
                view = new PlainTextField(context, field, manager);
                break;
            case STRING_ARRAY:
                view = new MultiLineTextField(context, field, manager);
                break;
            case TAG:
                view = new StackedTupleFieldView(context, field, manager);
				((StackedTupleFieldView)view).buildChildren();
                break;
            case TAGS:
                view = new TagsFieldView(context, field, manager);
                break;
            case TIMEZONE:
                view = new UtcOffsetFieldView(context, field, manager);
                break;
            case TOGGLE:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            case TUPLE:
                view = new TupleFieldView(context, field, manager);
				((TupleFieldView)view).buildChildren();
                break;
            case UNION:
                view = new UnionFieldView(context, field, manager);
                break;
            case UNIT:
                view = new SizeField(context, field, manager);
                break;
            case VERSION:
                view = new UnsentTextField(context, field, manager);
                break;
            case X_RESOURCEVIEW:
                view = new StatsFieldView(context, field, manager);
                break;
            case X_VALUEBAR:
                view = new ProgressFieldView(context, field, manager);
                break;
            case X_SPECTOGRAM:
                view = new SpectrogramFieldView(context, field, manager);
                break;
            case FILE:
            case FILTER:
                view = new PlaceholderField(context, field, manager);
                view.hideContent();
                break;
            default:
                view = new GridImageFieldView(context, field, manager);
                view.setLabel(" - TODO " + field.getTypeName());
                view.enablePrefixLabel();
                view.setEnabled(false);
                break;
		}
		// An empty string hides the label instead of setting text, and this happens even for views
		// that showContent would otherwise show.
		view.setLabel(field.toString());

		if(field.isHide() || field.isNonPublic()){
			view.setVisibility(View.GONE);
		}
		// Runs after the view is built, so each subclass's setEnabled override decides what
		// disabling means.
		if(field.isRo()){
			view.setEnabled(false);
		}
		return view;
	}

    /**
     * The label, inputs container and expand button are null until init or bindViews assigns them;
     * bindViews never sets the expand button.
     */
    private TextView labelView;
    private LinearLayout fieldsLayout;
    private ImageButton expandButton;
    /**
     * expanded starts true to match the visible inputs container; locked is only ever set by lock
     * and never cleared here.
     */
    private boolean expanded = true, locked = false;
    private boolean prefixLabel = false;
    private String error = "";
    private FormField field;
    /**
     * Starts as a placeholder node over an empty FormField and CodeMap until setListValue replaces
     * it. The snapshot stays null until the first setListValue.
     */
    private ValueNode listValue = new ValueNode(new FormField(), new CodeMap()), originalListValue = null;
    private boolean labelHidden = false;

    /**
     * Overwritten by each constructor with the manager it is given.
     */
    protected FieldManager options = new FieldManager();

    /**
     * The default routes every change into applyChange. A listener installed with
     * setValueChangeListener replaces this, so values reach the list value only if that listener
     * calls applyChange itself.
     */
    private ValueChangeListener valueChangeListener = new ValueChangeListener() {
        @Override
        public void onValueChanged(FieldValue value) {
            applyChange(value);
        }};

    /**
     * setSecondaryId and init are called from the constructor. Any subclass overrides of them
     * therefore run before the subclass's own field initializers.
     */
    public FieldView(Context context, FormField field, FieldManager manager) {
        super(context);

        this.options = manager;
        setSecondaryId(field);
        init(context, field);
    }

    /**
     * Inflates nothing. addView, collapse, hideContent and the other container methods would throw
     * NullPointerException until bindViews supplies the views.
     */
    public FieldView(Context context, FieldManager manager) {
        super(context);
        this.options = manager;
    }

	/**
	 * Children go into the inputs container rather than directly into this LinearLayout, so
	 * collapse and hideContent hide them too.
	 */
	public void addView(View child) {
		this.fieldsLayout.addView(child);
	}

    /**
     * Unlike the expand-button click, collapsing here notifies no listener and changes no value.
     */
    public void collapse() {
        this.expanded = false;
        this.fieldsLayout.setVisibility(GONE);
        if (this.expandButton != null) {
            this.expandButton.setImageResource(DrawableIds.collapsedIcon);
        }
    }

    /**
     * Opens the inputs again (the counterpart of collapse), without notifying.
     */
    public void expandAll() {
        this.expanded = true;
        this.fieldsLayout.setVisibility(VISIBLE);
        if (this.expandButton != null) {
            this.expandButton.setImageResource(DrawableIds.expandedIcon);
        }
    }

    /**
     * The field is stored before inflating, and the layout is inflated into this view. The label,
     * container and button are then looked up by id, so the layout must contain all three.
     */
    public void init(Context context, FormField field) {
        this.setField(field);
        inflate(context, LayoutResources.fieldView, this);
        this.labelView = (TextView)this.findViewById(IdResources.fieldLabel);
        this.fieldsLayout = (LinearLayout)this.findViewById(IdResources.fieldsLayout);

        this.fieldsLayout.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.fieldsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.expandButton = (ImageButton)this.findViewById(IdResources.expandButton);
        // Only optional fields get the expand toggle. The button is made visible only when the
        // field is writable, but the click handler is attached either way.
        if(field.isOpt()) {
            if(!field.isRo()) {
                this.expandButton.setVisibility(VISIBLE);
            }

            this.expandButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Toggles expanded, then brings the icon and container visibility in line with
                    // it.
                    FieldView.this.expanded = !FieldView.this.expanded;
                    FieldView.this.expandButton.setImageResource(FieldView.this.expanded? DrawableIds.expandedIcon:DrawableIds.collapsedIcon);
                    FieldView.this.fieldsLayout.setVisibility(FieldView.this.expanded?VISIBLE:GONE);
                    // field here is the init parameter captured by the closure. Read-only fields
                    // toggle visually but report no change.
                    if(!field.isRo()) {
                        FieldView.this.valueChangeListener.onValueChanged(FieldView.this.getValue());
                    }
                }
            });
        }
    }

    /**
     * Builds a fresh FieldValue through getValue on each call, and counts only the primary value,
     * not keyed values.
     */
    protected boolean hasValue() {
        return getValue().value != null;
    }

    /**
     * labelHidden stays false, so showContent restores the label. Use hideLabelPermanently to keep
     * the label hidden.
     */
    public void hideContent() {
        this.getLabelView().setVisibility(GONE);
        this.fieldsLayout.setVisibility(GONE);
    }

    /**
     * Overrides View.setEnabled; each subclass defines what enabling means, and create relies on
     * it for read-only fields.
     */
    public abstract void setEnabled(boolean enabled);

    public void hideLabelPermanently() {
        this.getLabelView().setVisibility(GONE);
        this.labelHidden = true;
    }

    public void enablePrefixLabel(){
        this.prefixLabel = true;
    }

    /**
     * Reports the list value's selected flag, which applyToChildren sets once a change has been
     * applied.
     */
    public boolean hasListItems() {
        return this.listValue.isSelected();
    }

    public abstract void setValue(ValueNode val);

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isEditable() {
        return true;
    }

    public void lock() {
        this.locked = true;
    }

    public String getError() {
        return this.error;
    }

    public void setError(String errorMsg) {
        this.error = errorMsg;
    }

    public ImageButton getExpandButton() {
        return this.expandButton;
    }

    public LinearLayout getFieldsLayout() {
        return this.fieldsLayout;
    }

    public FormField getField() {
        return this.field;
    }

    public void setField(FormField field) {
        this.field = field;
    }

    public String getLabel() {
        return this.getLabelView().getText().toString();
    }

    /**
     * A null label view, before init or bindViews, is ignored. An empty label hides the view and
     * keeps the old text. In prefix mode the new text is put in front of the current text, so
     * repeated calls pile up: text "T", then "A", then "B" gives "BAT".
     */
    public void setLabel(String label) {
        if(getLabelView() == null) return;
        if(label.isEmpty()){
            getLabelView().setVisibility(View.GONE);
            return;
        }
        if(prefixLabel) {
            this.getLabelView().setText(label + this.getLabel());
        } else {
            this.getLabelView().setText(label);
        }
    }

    public TextView getLabelView() {
        return this.labelView;
    }

    public ValueNode getListValue() {
        return this.listValue;
    }

    protected ValueNode getOriginalListValue() {
        return this.originalListValue;
    }

    public ValueChangeListener getValueChangeListener() {
        return this.valueChangeListener;
    }

    /**
     * The snapshot is taken only on the first call: a new node with the same definition and
     * schema, with the given node merged in. Later calls replace the live node but keep the first
     * snapshot.
     */
    public void setListValue(ValueNode value) {
        this.listValue = value;
        if(this.originalListValue == null) {
            this.originalListValue = new ValueNode(value.definition, value.getSchema());
            this.originalListValue.merge(value);
        }
    }

    /**
     * Empty hook that the three-argument constructor calls before init.
     */
    public void setSecondaryId(FormField field) {
    }

    public void setValueChangeListener(ValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    /**
     * Must not return null. create's callers, hasValue and the expand-button handler dereference
     * the result directly.
     */
    @NonNull
    public abstract FieldValue getValue();

    /**
     * Ignored for read-only fields, and ignored when the primary value and every keyed value
     * already equal the current ones. Otherwise it sets the primary value, then copies every keyed
     * value, then marks the node and its children selected.
     */
    public void applyChange(FieldValue value) {
        if(!this.field.isRo() && (!this.listValue.equalsValue(value.value) || changesKeyedValues(value))) {
            this.listValue.setValue(value.value);
            // Keys in listValue that the incoming FieldValue does not carry are left unchanged;
            // only the keys present are overwritten.
            Iterator it = value.valuesByKey.entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                Object val = entry.getValue();
                ValueKey key = (ValueKey)entry.getKey();
                this.listValue.putValue(key, val);
            }

            this.applyToChildren();
        }
    }

    /**
     * Uses deepEquals, so array values such as MAC byte arrays compare by content. The first
     * differing key returns true, and an empty map returns false.
     */
    private boolean changesKeyedValues(FieldValue value) {
        for (Object entry : value.valuesByKey.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (!java.util.Objects.deepEquals(listValue.getValue((ValueKey) e.getKey()), e.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Alternative to init for views built with the context-only constructor. It does not set the
     * expand button or change visibility, so collapse and expandAll skip the icon update.
     */
    public void bindViews(FormField field, TextView labelView, LinearLayout fieldsLayout) {
        this.field = field;
        this.labelView = labelView;
        this.fieldsLayout = fieldsLayout;
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        fieldsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void onReady() {
    }

    /**
     * Marks the node and only its direct children selected; grandchildren are not visited.
     */
    public void applyToChildren() {
        this.listValue.setSelected(true);
        ArrayList all = this.listValue.getChildren();
        int count = all.size();

        for(int i = 0; i < count; ++i) {
            ((ValueNode)all.get(i)).setSelected(true);
        }
    }

    /**
     * Restores the label only if hideLabelPermanently was never called, but always shows the
     * inputs container.
     */
    public void showContent() {
        if(!this.labelHidden) {
            this.getLabelView().setVisibility(VISIBLE);
        }

        this.fieldsLayout.setVisibility(VISIBLE);
    }
}
