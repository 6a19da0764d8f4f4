/*
 * Manages invoice titles with one list and one form. Two presenters do the work:
 * InvoiceListPresenter loads the list into showInvoices, and InvoiceAddressPresenter adds, edits
 * and deletes, answering through the addressView object. The field editing is the shared state.
 * fillForm sets it, and the save button reads it to choose between adding and editing. After any
 * successful change, the form is emptied and the list is reloaded.
 */
package com.mitebex.mitebex.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.InvoiceListBean;
import com.mitebex.mitebex.contract.InvoiceAddressContract;
import com.mitebex.mitebex.contract.InvoiceListContract;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.presenter.InvoiceAddressPresenter;
import com.mitebex.mitebex.presenter.InvoiceListPresenter;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.ToastUtils;

/**
 * 发票抬头: the user's invoice titles. A tapped row fills the form for editing, "new" empties it
 * for adding, and each row can be deleted. Saving sends type "1" for a new title and "2" for an
 * edited one (InvoiceAddressPresenter reports them as kind 1 and 2).
 */
public class InvoiceActivity extends TitleActivity implements InvoiceListContract.Screen {

    /**
     * The two presenter fields are assigned only in the two setPresenter methods. The calls in
     * onCreate therefore depend on the presenters' constructors calling setPresenter.
     */
    InvoiceListContract.Presenter listPresenter;
    InvoiceAddressContract.Presenter addressPresenter;

    TextView emptyView;
    EditText nameEdit, taxIdEdit, addressEdit, phoneEdit, bankNameEdit, bankCodeEdit;
    Button saveButton;
    /**
     * The title being edited; null while a new one is entered.
     */
    InvoiceListBean.InvoiceBean editing;

    BaseRecyclerAdapter<InvoiceListBean.InvoiceBean> adapter = new BaseRecyclerAdapter<InvoiceListBean.InvoiceBean>() {
        @Override
        public int getLayoutId() {
            return R.layout.item_invoice;
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView) {
            return new InvoiceHolder(itemView);
        }
    };

    /**
     * The add, edit and delete answers. Added, edited and deleted titles all end the same way:
     * the server's message, and on code 200 an empty form and a fresh list. A null entity was
     * already reported by the presenter.
     */
    InvoiceAddressContract.Screen addressView = new InvoiceAddressContract.Screen() {
        @Override
        public void setPresenter(Object presenter) {
            addressPresenter = (InvoiceAddressContract.Presenter) presenter;
        }

        @Override
        public void showResult(MessageEntity entity, int kind) {
            // The kind, 1 for added or 2 for edited, is ignored, so an add or an edit is handled
            // exactly like a delete.
            showDeleteResult(entity);
        }

        @Override
        public void showDeleteResult(MessageEntity entity) {
            if (entity == null) {
                return;
            }
            ToastUtils.showToast(InvoiceActivity.this, entity.getMessage());
            // Only code 200 clears the form and reloads. With any other code the form keeps its
            // input, so the user can correct it and save again.
            if (entity.getCode() == 200) {
                fillForm(null);
                // Reloading goes through the list presenter, so the refreshed rows arrive later in
                // showInvoices.
                listPresenter.loadInvoices(InvoiceActivity.this, userId());
            }
        }
    };

    @Override
    public void setPresenter(Object presenter) {
        listPresenter = (InvoiceListContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        setTitleText(getString(R.string.title_invoice));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_data_banner));
        // The presenters are created first because onCreate later calls
        // listPresenter.loadInvoices, and the save and delete handlers use addressPresenter.
        new InvoiceListPresenter(this);
        new InvoiceAddressPresenter(addressView);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_invoices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        nameEdit = (EditText) findViewById(R.id.et_invoice_name);
        taxIdEdit = (EditText) findViewById(R.id.et_invoice_tax_id);
        addressEdit = (EditText) findViewById(R.id.et_invoice_address);
        phoneEdit = (EditText) findViewById(R.id.et_invoice_phone);
        bankNameEdit = (EditText) findViewById(R.id.et_invoice_bank_name);
        bankCodeEdit = (EditText) findViewById(R.id.et_invoice_bank_code);
        saveButton = (Button) findViewById(R.id.btn_invoice_save);

        findViewById(R.id.btn_invoice_new).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                fillForm(null);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The name is the only required field. It is trimmed first, so input made only of
                // spaces counts as empty and nothing is sent.
                if (nameEdit.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast(InvoiceActivity.this, getString(R.string.invoice_name_empty));
                    return;
                }
                // With nothing being edited, the save sends type "1" and an empty id. With a title
                // being edited, it sends type "2" and that title's id, so the server updates the
                // existing entry.
                addressPresenter.addOrEditInvoice(InvoiceActivity.this, editing == null ? "1" : "2",
                        nameEdit.getText().toString().trim(), taxIdEdit.getText().toString().trim(), userId(),
                        editing == null ? "" : editing.id, addressEdit.getText().toString().trim(),
                        phoneEdit.getText().toString().trim(), bankNameEdit.getText().toString().trim(),
                        bankCodeEdit.getText().toString().trim());
            }
        });
        // The screen starts in add mode, with an empty form and the add label on the button.
        fillForm(null);
        listPresenter.loadInvoices(this, userId());
    }

    /**
     * The user id is read from preferences on each call; the default is an empty string.
     */
    private String userId() {
        return ConfigPreferences.getInstance(this).getString("user_id", "");
    }

    /**
     * Sets editing, the six fields and the button label together. Passing null switches to add
     * mode and passing a bean switches to edit mode, so the form and the save action cannot
     * disagree.
     */
    private void fillForm(InvoiceListBean.InvoiceBean bean) {
        editing = bean;
        nameEdit.setText(bean == null ? "" : bean.name);
        taxIdEdit.setText(bean == null ? "" : bean.taxId);
        addressEdit.setText(bean == null ? "" : bean.address);
        phoneEdit.setText(bean == null ? "" : bean.phone);
        bankNameEdit.setText(bean == null ? "" : bean.bank_name);
        bankCodeEdit.setText(bean == null ? "" : bean.bank_code);
        saveButton.setText(bean == null ? R.string.invoice_add : R.string.invoice_save);
    }

    @Override
    public void showInvoices(InvoiceListBean data) {
        // The empty message shows for a null answer, a null list or a list with no items.
        boolean empty = data == null || data.data == null || data.data.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The adapter gets data only when the list exists, so an empty list clears the rows.
        if (data != null && data.data != null) {
            adapter.setData(data.data);
        }
    }

    /**
     * An inner class, so each row can call the activity's fillForm and addressPresenter directly.
     */
    final class InvoiceHolder extends BaseViewHolder<InvoiceListBean.InvoiceBean> {
        TextView nameView, taxIdView, deleteView;

        InvoiceHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_invoice_name);
            taxIdView = (TextView) itemView.findViewById(R.id.tv_invoice_tax_id);
            deleteView = (TextView) itemView.findViewById(R.id.tv_invoice_delete);
        }

        @Override
        public void bind(final InvoiceListBean.InvoiceBean bean) {
            nameView.setText(bean.name);
            taxIdView.setText(bean.taxId);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Tapping a row loads that title into the form and switches the save button to
                    // editing it.
                    fillForm(bean);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The bean's string id is parsed to an int for the delete call. The result
                    // comes back through addressView.showDeleteResult.
                    addressPresenter.deleteInvoice(InvoiceActivity.this, Integer.parseInt(bean.id));
                }
            });
        }
    }
}
