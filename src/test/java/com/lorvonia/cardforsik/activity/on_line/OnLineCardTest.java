/*
 * Each test logs in a user, seeds the stub backend with accounts, bank cards or charges, and
 * drives the screens from the main screen's user tab. It then checks both what is shown and the
 * backend's State. payByBankCard and openCardFromUserTab share the path from the user tab to a
 * card's detail and recharge screens. Results that Robolectric does not pass between activities
 * are forwarded with receiveResult. SMS codes are read back from BackendServer, and a wrong code
 * is made by picking one that differs from the real one.
 */
package com.lorvonia.cardforsik.activity.on_line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.off_line.AddBankCardActivity;
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;
import com.lorvonia.cardforsik.widget.pwdpop.KeyBoardScanView;
import com.lorvonia.cardforsik.widget.pwdpop.KeyboardView;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.State;
import stubs.card.NfcTap;
import stubs.card.SimCard;

/**
 * The user's online transport cards: bind, detail and delete, online recharge, moving the balance
 * of deleted cards, and the bound bank cards.
 */
public class OnLineCardTest extends AppTestBase {

    private static final String MOBILE = "13800000024";
    /**
     * Backend card number; the detail screen shows it in groups of four, as "1000 0000 0000 0000
     * 024".
     */
    private static final String CARD_NO = "1000000000000000024";

    @Test
    public void bindsTheTappedCardThenDeletesItFromItsDetail() {
        loggedIn(MOBILE, "135790");
        byte[] uid = {2, 4, 6, 8};
        // The chip stores the number with a leading 0, and the add screen must show it without.
        SimCard.register(uid, new SimCard("03104540000007654321", "01", 500));
        ActivityController<AddCardActivity> controller = start(AddCardActivity.class, new Intent());
        AddCardActivity add = controller.get();
        NfcTap.tap(controller, uid);
        assertEquals("3104540000007654321", text(add, R.id.edit_card_num));
        type(add, R.id.edit_name, "Li Lei");
        type(add, R.id.edit_id, "11010519491231002X");
        click(add, R.id.tv_send_sms);
        waitFor("the SMS", () -> BackendServer.smsCode(MOBILE, "addcard") != null);
        String code = BackendServer.smsCode(MOBILE, "addcard");
        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // else 000000.
        type(add, R.id.edit_sms_num, code.equals("000000") ? "111111" : "000000");
        assertTrue(add.findViewById(R.id.btn_add_commit).isEnabled());
        click(add, R.id.btn_add_commit);
        waitForToast("Wrong verification code");
        // A wrong code must bind nothing.
        assertTrue(BackendServer.state().accounts.isEmpty());
        type(add, R.id.edit_sms_num, code);
        click(add, R.id.btn_add_commit);
        waitFor("back to the caller", add::isFinishing);
        // The only account in State is the card just bound.
        State.Account bound = BackendServer.state().accounts.values().iterator().next();
        assertEquals("3104540000007654321", bound.cardNo);

        CardDetailActivity detail = openCardFromUserTab("3104 5400 0000 7654 321");
        click(detail, R.id.img_menu);
        click(detail, R.id.tv_delete_card);
        // Confirms deletion in the dialog; the bound account is then flagged deleted and stays in
        // State.
        clickDialogButton(app.getString(R.string.tx_unbinded));
        waitFor("the detail to close", detail::isFinishing);
        assertTrue(bound.deleted);
    }

    @Test
    public void rechargesACardWithAWeChatOrderThatIsPaid() {
        loggedIn(MOBILE, "135790");
        // Seeds 5.00; 20 is added below, so the result must read 25.00.
        String card = BackendServer.seedAccount(MOBILE, CARD_NO, "5.00");
        CardDetailActivity detail = openCardFromUserTab("1000 0000 0000 0000 024");
        waitFor("the balance", () -> text(detail, R.id.tv_card_balance).endsWith("5.00"));
        assertTrue(detail.findViewById(R.id.btn_to_add).isEnabled());
        click(detail, R.id.btn_to_add);

        OnLineCardRecharge recharge = next(OnLineCardRecharge.class).get();
        waitFor("the pay ways", () -> recharge.findViewById(R.id.layout_weixin) != null);
        type(recharge, R.id.edit_Count, "20");
        // The pay button is the scan layout inside the amount keyboard.
        View pay = ((KeyBoardScanView) recharge.findViewById(R.id.keyboardView)).getLayoutScan();
        assertTrue(pay.isEnabled());
        pay.performClick();
        waitFor("WeChat to be asked", () -> WXApiImpl.getLastRequest() != null);
        // Asking WeChat must leave the balance unchanged; only payInWeChat completes the order.
        assertEquals("5.00", BackendServer.balance(card));

        payInWeChat();
        WeChatSuccActivity result = next(WeChatSuccActivity.class).get();
        // The result screen polls; each pass advances the clock 1 s until the paid 20.00 shows.
        waitFor("the paid order", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text(result, R.id.tv_result_count).startsWith("20.00");
        });
        assertEquals("25.00", text(result, R.id.tv_balance));
        assertEquals("25.00", BackendServer.balance(card));
    }

    /** Paying with a new bank card and no pay password: one is set first, then the card is added. */
    @Test
    @Config(qualifiers = "zh")
    public void rechargeByANewBankCardSetsThePayPasswordFirst() {
        // null means no pay password, so choosing the bank card leads to a prompt to set one
        // first.
        loggedIn(MOBILE, null);
        BackendServer.seedAccount(MOBILE, CARD_NO, "5.00");
        click(openCardFromUserTab("1000 0000 0000 0000 024"), R.id.btn_to_add);
        OnLineCardRecharge recharge = next(OnLineCardRecharge.class).get();
        waitFor("the bank card row", () -> recharge.findViewById(R.id.layout_card) != null);
        click(recharge, R.id.layout_card);
        type(recharge, R.id.edit_Count, "20");
        ((KeyBoardScanView) recharge.findViewById(R.id.keyboardView)).getLayoutScan().performClick();
        clickDialogButton(app.getString(R.string.tx_positive));
        SetPayPwdActivity set = next(SetPayPwdActivity.class).get();
        waitFor("first-set mode", () -> set.findViewById(R.id.keyboardView).getVisibility() == View.VISIBLE);
        GridView keys = ((KeyboardView) set.findViewById(R.id.keyboardView)).getGridView();
        for (char c : "135790".toCharArray()) {
            // Keypad positions: digits 1-9 sit at 0-8 and 0 sits at 10, so 135790 taps 0, 2, 4, 6,
            // 8, 10.
            keys.performItemClick(null, c == '0' ? 10 : c - '1', 0);
        }
        waitFor("back to the recharge", set::isFinishing);
        // SetPayPwd's result is forwarded to the recharge screen by hand, which then moves on to
        // adding the bank card.
        shadowOf(recharge).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        next(AddBankCardActivity.class);
    }

    @Test
    @Config(qualifiers = "zh")
    public void chargesTheChosenOfTwoBankCardsSharingItsLastDigits() {
        loggedIn(MOBILE, "135790");
        BackendServer.seedAccount(MOBILE, CARD_NO, "5.00");
        String chosen = BackendServer.seedBankCard(MOBILE, "6222020000001234", MOBILE);
        BackendServer.seedBankCard(MOBILE, "6222021234005678", MOBILE);
        // The card seeded first is the one the recharge screen shows, and the charge must carry
        // its id.
        assertEquals(chosen, payByBankCard(false).bankId);
    }

    @Test
    @Config(qualifiers = "zh")
    public void showsAPaidBankRechargeWhenTheBalanceCouldNotBeRead() {
        loggedIn(MOBILE, "135790");
        BackendServer.seedAccount(MOBILE, CARD_NO, "5.00");
        BackendServer.seedBankCard(MOBILE, "6222020000001234", MOBILE);
        // Marks the bank charge paid; with the balance query failed, the result screen must still
        // show the 20.00 paid.
        assertTrue(BackendServer.markPaid(payByBankCard(true).id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WeChatSuccActivity result = next(WeChatSuccActivity.class).get();
        assertEquals("20.00", text(result, R.id.tv_result_count));
    }

    @Test
    public void movesTheBalanceOfADeletedCardToAnotherCard() {
        loggedIn(MOBILE, "135790");
        String lost = BackendServer.seedAccount(MOBILE, "1000000000000000025", "7.50");
        String kept = BackendServer.seedAccount(MOBILE, CARD_NO, "2.00");
        synchronized (BackendServer.state()) {
            // Flags the first card deleted so its 7.50 is offered for transfer to the card that
            // remains.
            BackendServer.state().accounts.get(lost).deleted = true;
        }
        click(userTab(), R.id.user_transfer);
        TransferActivity transfer = next(TransferActivity.class).get();
        waitFor("the lost card", () -> text(transfer, R.id.tv_money).contains("7.5"));
        // The transfer target is the only live card.
        assertEquals(CARD_NO, text(transfer, R.id.tv_card_no));
        click(transfer, R.id.btn_trans);

        TransResultActivity result = next(TransResultActivity.class).get();
        waitFor("the new balance", () -> text(result, R.id.tv_trans_amount).contains("9.50"));
        assertTrue(text(result, R.id.tv_process).contains("7.5"));
        assertEquals("0.00", BackendServer.balance(lost));
        // 7.50 moves: the lost card drops to 0.00 and the kept one rises from 2.00 to 9.50.
        assertEquals("9.50", BackendServer.balance(kept));

        click(result, R.id.btn_result);
        CardDetailActivity detail = next(CardDetailActivity.class).get();
        assertTrue(detail.findViewById(R.id.btn_to_add).isEnabled());
        RecyclerView bills = detail.findViewById(R.id.recycler_List);
        // The bill list loads later; each pass advances the clock 600 ms.
        waitFor("the bill", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return bills.getAdapter().getItemCount() == 1;
        });
        View bill = row(bills, 0);
        // The transfer shows as the single bill, +7.50 in.
        assertEquals("+7.50", text(bill, R.id.tv_amount));
        bill.findViewById(R.id.item_layout).performClick();
        DealDetailActivity deal = next(DealDetailActivity.class).get();
        waitFor("the transfer's detail", () -> text(deal, R.id.tv_order_money).equals("7.50"));
        assertEquals(CARD_NO, text(deal, R.id.tv_trans_in_balance));
    }

    @Test
    public void deletesABoundBankCard() {
        loggedIn(MOBILE, "135790");
        String bank = BackendServer.seedBankCard(MOBILE, "6222020000001234", MOBILE);
        click(userTab(), R.id.user_bank_cards);
        BankCardManageActivity cards = next(BankCardManageActivity.class).get();
        RecyclerView list = cards.findViewById(R.id.recycler_List);
        waitFor("the bank card", () -> list.getAdapter().getItemCount() == 1);
        View card = row(list, 0);
        // Strips non-breaking spaces from the shown tail digits before comparing.
        assertEquals("1234", text(card, R.id.tv_card_no_end).replace("\u00A0", ""));
        card.findViewById(R.id.tv_delete).performClick();
        clickDialogButton(app.getString(R.string.tx_positive));
        waitForToast("Deleted");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.empty_layout).getVisibility());
        // The card stays in State with isDel set to "1".
        assertEquals("1", BackendServer.state().bankCards.get(bank).isDel);
    }

    /** The second card's dialog opens before the server has answered the first delete. */
    @Test
    public void deletesTheSecondBankCardWhileTheFirstIsBeingDeleted() {
        loggedIn(MOBILE, "135790");
        String first = BackendServer.seedBankCard(MOBILE, "6222020000001234", MOBILE);
        String second = BackendServer.seedBankCard(MOBILE, "6222021234005678", MOBILE);
        click(userTab(), R.id.user_bank_cards);
        BankCardManageActivity cards = next(BankCardManageActivity.class).get();
        RecyclerView list = cards.findViewById(R.id.recycler_List);
        waitFor("the bank cards", () -> list.getAdapter().getItemCount() == 2);
        View secondDelete = row(list, 1).findViewById(R.id.tv_delete);
        // Holding the state's lock keeps the server from answering the first delete until both
        // taps are done, so the second dialog opens while the first is in flight.
        synchronized (BackendServer.state()) {
            row(list, 0).findViewById(R.id.tv_delete).performClick();
            clickDialogButton(app.getString(R.string.tx_positive));
            secondDelete.performClick();
        }
        // Lets the first delete's answer arrive, then confirms the second dialog and waits for its
        // answer.
        waitForAnswers();
        clickDialogButton(app.getString(R.string.tx_positive));
        waitForAnswers();
        assertEquals(0, list.getAdapter().getItemCount());
        synchronized (BackendServer.state()) {
            assertEquals("1", BackendServer.state().bankCards.get(first).isDel);
            assertEquals("1", BackendServer.state().bankCards.get(second).isDel);
        }
    }

    /**
     * Pays 20 to the card from its recharge screen with the bank card shown first (the bank route
     * shows only in zh), the balance query failing if asked; returns the charge.
     */
    private State.Charge payByBankCard(boolean balanceFails) {
        CardDetailActivity detail = openCardFromUserTab("1000 0000 0000 0000 024");
        waitFor("the balance", () -> text(detail, R.id.tv_card_balance).endsWith("5.00"));
        if (balanceFails) {
            // Fails only the next card-info request, which is the balance the recharge screen asks
            // for.
            BackendServer.failNext("/ycard/account/cardinfo");
        }
        click(detail, R.id.btn_to_add);
        OnLineCardRecharge recharge = next(OnLineCardRecharge.class).get();
        // Waits for the bank row, which names the card by its last four digits in parentheses.
        waitFor("the bank card", () -> recharge.findViewById(R.id.tv_back_card) != null
                && text(recharge, R.id.tv_back_card).endsWith("(1234)"));
        click(recharge, R.id.layout_card);
        type(recharge, R.id.edit_Count, "20");
        ((KeyBoardScanView) recharge.findViewById(R.id.keyboardView)).getLayoutScan().performClick();
        typePin(null, "135790");
        // After the PIN, waits for the server's answers; the one charge in State is the one just
        // made.
        waitForAnswers();
        synchronized (BackendServer.state()) {
            return BackendServer.state().charges.values().iterator().next();
        }
    }

    /** The user tab of the main screen, its only card tapped. */
    private CardDetailActivity openCardFromUserTab(String shownNo) {
        RecyclerView pager = userTab().findViewById(R.id.user_card_pager);
        // The user must have exactly one card for row 0 to be it.
        waitFor("the card", () -> pager.getAdapter().getItemCount() == 1);
        row(pager, 0).performClick();
        CardDetailActivity detail = next(CardDetailActivity.class).get();
        assertEquals(shownNo, text(detail, R.id.tv_card_no));
        return detail;
    }
}
