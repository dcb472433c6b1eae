/*
 * Stands in for a physical transit card: a contactless CPU card with the Chinese transport-card
 * application (AID A000000632010105) and its electronic purse, which the phone talks to over NFC
 * IsoDep with ISO 7816 APDUs. Tests register one under a tag UID; the Robolectric IsoDep shadow
 * (stubs/robolectric/stubs/card/ShadowSimIsoDep) hands it every APDU the app sends.
 */
package stubs.card;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A transit card with a 20-digit card number (BCD in file 0x15), a card type (file 0x17), a purse
 * balance in fen, up to ten trade records (file 0x18, newest first), no discount record (file
 * 0x1A), the online sequence number of loads and the last completed load.
 * <p>
 * APDUs answered (anything else: 6D00; a command too short for its Lc: 6700):
 * <ul>
 * <li>00A40400 SELECT by name: "2PAY.SYS.DDF01" or the AID: FCI + 9000; other names 6A82.</li>
 * <li>00B0 READ BINARY, P1 = 0x80 | SFI: file 0x15 (30 bytes) or 0x17 (60 bytes) from offset P2, Le
 * bytes (0: all) + 9000; other files 6A82.</li>
 * <li>805C0002 GET BALANCE: 4-byte balance + 9000.</li>
 * <li>00B2 READ RECORD, P2 = SFI &lt;&lt; 3 | 4: SFI 0x18 record n (1 = newest): 23 bytes + 9000,
 * missing records 6A83; SFI 0x1A (the discount record): 6A83.</li>
 * <li>80500002 INITIALIZE FOR LOAD (key index, amount, terminal): old balance(4), online seq(2),
 * key version(1), algorithm(1), random(4), MAC1(4) + 9000. Nothing changes yet.</li>
 * <li>80520000 CREDIT FOR LOAD (date-time(7), MAC2(4)): after an INITIALIZE FOR LOAD, and only if
 * MAC2 is {@link LoadMac#mac2} of that load: balance += amount, a type 02 record is added, the
 * online seq goes up by one, the load is remembered; answers TAC(4) + 9000. A wrong MAC2 gives
 * 9302 and ends the load; no INITIALIZE FOR LOAD before it gives 6901.</li>
 * <li>805A0002 GET TRANSACTION PROVE (seq(2)): MAC2(4) TAC(4) + 9000 if the last completed load
 * left the online seq at that value (the load's card_deal_no + 1, what the app asks for), else
 * 9406.</li>
 * </ul>
 */
public class SimCard {

    private static final byte[] PSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] AID = bytes("A000000632010105");
    private static final int MAX_RECORDS = 10;

    private static final Map<String, SimCard> CARDS = new HashMap<>();

    /** Puts the card on the phone: taps of a tag with this UID reach it. */
    public static synchronized void register(byte[] uid, SimCard card) {
        CARDS.put(hex(uid), card);
    }

    /** The card registered under this tag UID, or null. */
    public static synchronized SimCard forUid(byte[] uid) {
        return CARDS.get(hex(uid));
    }

    /** Forgets every card (state survives between tests otherwise). */
    public static synchronized void clear() {
        CARDS.clear();
    }

    private final String cardNo;
    private final String cardType;
    private final String issuerCode = "45400000FFFFFFFF";
    private final String country = "00000156";
    private final String province = "3700";
    private final String city = "4540";
    private final String validFrom = "20200101";
    private final String validTo = "20391231";
    private int balance;
    private int onlineSeq;
    private int offlineSeq;
    private final LinkedList<Record> records = new LinkedList<>();
    private Load pending;
    private Load lastLoad;
    private final SecureRandom random = new SecureRandom();

    /**
     * @param cardNo   20 decimal digits, e.g. "31045400000000012345"
     * @param cardType card type code as 2 hex digits: 01 普通, 02 学生, 03 老人, 04 测试, 05 军人 ...
     * @param balance  purse balance in fen
     */
    public SimCard(String cardNo, String cardType, int balance) {
        if (!cardNo.matches("[0-9]{20}") || !cardType.matches("[0-9A-Fa-f]{2}")) {
            throw new IllegalArgumentException("card number needs 20 digits, card type 2 hex digits");
        }
        this.cardNo = cardNo;
        this.cardType = cardType;
        this.balance = balance;
    }

    /** Balance in fen. */
    public synchronized int getBalance() {
        return balance;
    }

    /**
     * Adds an earlier trade to the history (newest so far); the balance is not touched.
     *
     * @param type     trade type: 2 充值, 6 消费, 9 复合
     * @param amount   fen
     * @param terminal 12 hex digits
     * @param dateTime yyyyMMddHHmmss
     */
    public synchronized void addRecord(int type, int amount, String terminal, String dateTime) {
        addFirst(new Record(++offlineSeq, amount, type, terminal, dateTime));
    }

    /** Answers one APDU as the card would, status word last. */
    public synchronized byte[] process(byte[] apdu) {
        try {
            int ins = apdu[1] & 0xFF;
            int p1 = apdu[2] & 0xFF;
            int p2 = apdu[3] & 0xFF;
            switch (ins) {
                case 0xA4:
                    return select(data(apdu));
                case 0xB0:
                    return readBinary(p1, p2, apdu.length > 4 ? apdu[4] & 0xFF : 0);
                case 0xB2:
                    return readRecord(p1, p2);
                case 0x5C:
                    return ok(int4(balance));
                case 0x50:
                    return initializeForLoad(data(apdu));
                case 0x52:
                    return creditForLoad(data(apdu));
                case 0x5A:
                    return getTransactionProve(p2, data(apdu));
                default:
                    return sw(0x6D00);
            }
        } catch (IndexOutOfBoundsException e) {
            return sw(0x6700);
        }
    }

    private byte[] select(byte[] name) {
        if (!Arrays.equals(name, PSE) && !Arrays.equals(name, AID)) {
            return sw(0x6A82);
        }
        byte[] fci = new byte[name.length + 4];
        fci[0] = 0x6F;
        fci[1] = (byte) (name.length + 2);
        fci[2] = (byte) 0x84;
        fci[3] = (byte) name.length;
        System.arraycopy(name, 0, fci, 4, name.length);
        return ok(fci);
    }

    private byte[] readBinary(int p1, int offset, int le) {
        byte[] file;
        if (p1 == (0x80 | 0x15)) {
            // issuer(8) app type(1) version(1) card number BCD(10) valid from(4) valid to(4) FCI(2)
            file = bytes(issuerCode + "01" + "01" + cardNo + validFrom + validTo + "0000");
        } else if (p1 == (0x80 | 0x17)) {
            // country(4) province(2) city(2) interconnection type(2) card type(1), reserved to 60
            file = Arrays.copyOf(bytes(country + province + city + "0000" + cardType), 60);
        } else {
            return sw(0x6A82);
        }
        if (offset > file.length) {
            return sw(0x6B00);
        }
        int n = le == 0 ? file.length - offset : Math.min(le, file.length - offset);
        return ok(Arrays.copyOfRange(file, offset, offset + n));
    }

    private byte[] readRecord(int number, int p2) {
        int sfi = p2 >> 3;
        if ((p2 & 0x07) != 4 || (sfi != 0x18 && sfi != 0x1A)) {
            return sw(0x6A82);
        }
        if (sfi == 0x18 && number >= 1 && number <= records.size()) {
            return ok(records.get(number - 1).bytes());
        }
        return sw(0x6A83);
    }

    private byte[] initializeForLoad(byte[] data) {
        if (data.length != 11) {
            return sw(0x6700);
        }
        byte[] rnd = new byte[4];
        random.nextBytes(rnd);
        Load load = new Load();
        load.seq = onlineSeq;
        load.amount = (int) int4(data, 1);
        load.terminal = hex(Arrays.copyOfRange(data, 5, 11));
        load.random = hex(rnd);
        pending = load;
        String mac1 = LoadMac.mac1(cardNo, seqHex(load.seq), load.random, balance, load.amount,
                load.terminal);
        return ok(concat(int4(balance), int2(onlineSeq), new byte[] { 0x01, 0x00 }, rnd, bytes(mac1)));
    }

    private byte[] creditForLoad(byte[] data) {
        if (data.length != 11) {
            return sw(0x6700);
        }
        Load load = pending;
        if (load == null) {
            return sw(0x6901);
        }
        pending = null;
        String dateTime = hex(Arrays.copyOfRange(data, 0, 7));
        String mac2 = hex(Arrays.copyOfRange(data, 7, 11));
        if (!mac2.equals(LoadMac.mac2(cardNo, seqHex(load.seq), load.random, load.amount,
                load.terminal, dateTime))) {
            return sw(0x9302);
        }
        balance += load.amount;
        addFirst(new Record(load.seq, load.amount, 2, load.terminal, dateTime));
        onlineSeq++;
        load.mac2 = mac2;
        load.tac = LoadMac.tac(cardNo, seqHex(load.seq), load.amount, load.terminal, dateTime);
        lastLoad = load;
        return ok(bytes(load.tac));
    }

    private byte[] getTransactionProve(int type, byte[] data) {
        if (data.length != 2) {
            return sw(0x6700);
        }
        int seq = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        if (type == 0x02 && lastLoad != null && lastLoad.seq + 1 == seq) {
            return ok(bytes(lastLoad.mac2 + lastLoad.tac));
        }
        return sw(0x9406);
    }

    private void addFirst(Record record) {
        records.addFirst(record);
        while (records.size() > MAX_RECORDS) {
            records.removeLast();
        }
    }

    /** One trade record of file 0x18. */
    private static final class Record {
        private final int seq;
        private final int amount;
        private final int type;
        private final String terminal;
        private final String dateTime;

        Record(int seq, int amount, int type, String terminal, String dateTime) {
            this.seq = seq;
            this.amount = amount;
            this.type = type;
            this.terminal = terminal;
            this.dateTime = dateTime;
        }

        /** seq(2) overdraft limit(3) amount(4) type(1) terminal(6) date-time(7). */
        byte[] bytes() {
            return concat(int2(seq), new byte[3], int4(amount), new byte[] { (byte) type },
                    SimCard.bytes(terminal), SimCard.bytes(dateTime));
        }
    }

    /** A load between INITIALIZE FOR LOAD and CREDIT FOR LOAD, and after it. */
    private static final class Load {
        int seq;
        int amount;
        String terminal;
        String random;
        String mac2;
        String tac;
    }

    private static byte[] data(byte[] apdu) {
        int lc = apdu[4] & 0xFF;
        if (apdu.length < 5 + lc) {
            throw new IndexOutOfBoundsException();
        }
        return Arrays.copyOfRange(apdu, 5, 5 + lc);
    }

    private static String seqHex(int seq) {
        return String.format("%04X", seq);
    }

    private static byte[] ok(byte[] data) {
        return concat(data, new byte[] { (byte) 0x90, 0x00 });
    }

    private static byte[] sw(int sw) {
        return new byte[] { (byte) (sw >> 8), (byte) sw };
    }

    private static byte[] int2(int v) {
        return new byte[] { (byte) (v >> 8), (byte) v };
    }

    private static byte[] int4(int v) {
        return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
    }

    private static long int4(byte[] b, int off) {
        long v = 0;
        for (int i = off; i < off + 4; i++) {
            v = (v << 8) | (b[i] & 0xFF);
        }
        return v;
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int i = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, i, p.length);
            i += p.length;
        }
        return out;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
