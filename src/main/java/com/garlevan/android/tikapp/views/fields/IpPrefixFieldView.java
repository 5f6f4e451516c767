/*
 * Parses the text of an address field into a Message of attributes, guided by the field's allow
 * string, in which each character enables one kind of part. The text is cut at the separators '/',
 * '%', '@', '^' and '&'. The piece before the first separator is read as an address, and each
 * later piece is read according to the separator in front of it. Each kind is switched off once it
 * is filled, so a second piece of the same kind is reported. The errors are joined into the
 * field's error text on each call, and the Message is returned even when there are errors.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;

import java.util.ArrayList;

import app.constants.AttributeKey;
import app.form.FormField;
import app.form.StoreManager;
import com.garlevan.android.tikapp.views.fields.FieldManager;
import app.packet.Message;
import net.AddressParser;

public class IpPrefixFieldView extends TextField {

    public IpPrefixFieldView(Context context, FormField field, FieldManager options) {
        super(context, field, options);
    }

    @Override
    public FieldValue getValue() {
        FieldValue value = new FieldValue(getField().getId());
        Message message = new Message();

        // For example, the allow string "4/%" accepts an IPv4 address, a prefix length and an
        // interface, and nothing else.
        boolean prefix=getField().getAllow().contains("/"),
                ipv4=getField().getAllow().contains("4"),
                ipv6=getField().getAllow().contains("6"),
                iface=getField().getAllow().contains("i"),
                mac=getField().getAllow().contains("m"),
                vrf=getField().getAllow().contains("v"),
                time=getField().getAllow().contains("t"),
                rd=getField().getAllow().contains("R"),
                dns=getField().getAllow().contains("D"),
                ifaceWithAddress=getField().getAllow().contains("%");

        String text = getText();
        int start = 0;
        char previous = 0;
        int sep;
        int id;
        boolean hasAddress = false;
        boolean hasIface = false;
        int end;
        StoreManager stores = options.getStoreManager();
        String part;
        byte[] address6;
        ArrayList<String> errors = new ArrayList<>();
        char[] separators = new char[]{'/','%','@','^','&'};
        // the text is cut at the nearest separator of this list
        for (;; start=end+1,previous=text.charAt(end)) {
            for (end = -1,sep = 0; sep<separators.length; sep++) { int at = text.indexOf(separators[sep],start); if (at!=-1 && (end==-1 || at<end)) end = at; }
            // With no separator left, the piece runs to the end of the text and the loop stops
            // after it.
            if (end==-1) end = text.length();
            part = text.substring(start, end);
            switch (previous) {
                case 0:
                    // The first piece is tried as a MAC, then IPv4, then IPv6, then a host name;
                    // the first kind that matches wins.
                    if (mac && AddressParser.isMac(part)) {
                        byte[] macAddress = AddressParser.parseMac(part);
                        message.setField(AttributeKey.MAC, macAddress);
                        mac = false;
                    } else if (ipv4 && AddressParser.isIpv4(part)) {
                        int address4 = AddressParser.parseIpv4(part);
                        message.setField(AttributeKey.IPV4, address4);
                        // A bare address gets the full prefix length (32 here, 128 for IPv6); a
                        // later '/' piece can overwrite it, because prefix stays true until then.
                        if (prefix)
                            message.setField(AttributeKey.PREFIX_LENGTH, 32);
                        hasAddress = true;
                        ipv4 = false;
                    } else if (ipv6 && (address6 = AddressParser.parseIpv6(part,ipv4)).length==16) {
                        message.setField(AttributeKey.IPV6, address6);
                        if (prefix)
                            message.setField(AttributeKey.PREFIX_LENGTH,128);
                        hasAddress = true;
                        ipv6 = false;
                    } else if (dns && !part.isEmpty()) {
                        message.setField(AttributeKey.HOSTNAME, part);
                        hasAddress = true;
                    } else if (!part.isEmpty())
                        errors.add(ipv6 || ipv4 ? "Invalid address": "Unexpected address");
                    break;
                case '/':
                    if (!prefix)
                        errors.add("Unexpected length");
                    else if (!AddressParser.isNumber(part.trim()))
                        errors.add("Invalid length");
                    else {
                        Integer length = Integer.valueOf(part.trim());
                        if (length <= 128
                                && (message.findField(AttributeKey.IPV4).isEmpty() || length <= 32)) {
                            message.setField(AttributeKey.PREFIX_LENGTH, length);
                            prefix = false;
                        } else
                            errors.add("Invalid length: " + part);
                    }
                    break;
                case '%':
                    if (!iface && !ifaceWithAddress)
                        errors.add("Unexpected interface");
                    else if (stores!=null && (id=stores.getStore(new int[]{20, 0}).findId(part))!=-1) {
                        message.setField(AttributeKey.INTERFACE, id);
                        hasIface = true;
                        iface = false;
                    } else
                        errors.add("Invalid interface: " + part);
                    break;
                case '@':
                    if (vrf)
                        if (stores!=null && (id=stores.getStore(new int[]{20, 101}).findId(part))!=-1) {
                            message.setField(AttributeKey.VRF, id);
                            vrf = false;
                        } else
                            errors.add("Invalid VRF: " + part);
                    else
                        errors.add("Unexpected VRF");
                    break;
                case '&':
                    if (rd) {
                        // The route distinguisher is stored as its raw text.
                        message.setField(AttributeKey.ROUTE_DISTINGUISHER, part);
                        rd = false;
                    } else
                        errors.add("Unexpected RD");
                    break;
                case '^':
                    // When time is allowed, the piece passes without adding a field.
                    if (!time)
                        errors.add("Unexpected time");
                    break;
            }
            // Checked after each piece, once an interface has been read without any address or
            // host name.
            if (ifaceWithAddress && hasIface && !hasAddress)
                errors.add("Expected address for interface");
            // Empty text yields a single empty piece and no errors.
            if (end==text.length()) break;
        }
        StringBuilder sum = new StringBuilder();
        for (String err:errors) {
            if (sum.length()!=0) sum.append(", ");
            sum.append(err);
        }
        // An empty string is set when there are no errors; updateErrorState then shows the new
        // error state.
        setError(sum.toString());
        updateErrorState();
        return new FieldValue(getField().getId(), message);
    }
}
