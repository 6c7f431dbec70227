/*
 * Carries a message ID and timestamp and converts them to and from "fu" XML elements. The default
 * constructor fills both with a random UUID and the current time. The element constructor starts
 * from those same defaults, and fromXml then overwrites them with the parsed values.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_Header implements IFurs_Base {

    private String _message_id;

    private Date _date_time;


    public SFurs_Header() {
        // A random UUID string in lower case gives each new header its own message ID.
        _message_id = UUID.randomUUID().toString().toLowerCase();
        _date_time = new Date();
    }

    public SFurs_Header(String message_id, Date date_time) {
        setMessageId(message_id);
        setDateTime(date_time);
    }

    /**
     * The defaults matter: if the DateTime text fails to parse, the header keeps the current time
     * set here.
     */
    public SFurs_Header(Element root_ele, CustomXmlNamespaceManager nsmgr) {
        _message_id = UUID.randomUUID().toString().toLowerCase();
        _date_time = new Date();
        fromXml(root_ele, nsmgr);
    }


    public String getMessageId() {
        return _message_id;
    }

    public void setMessageId(String messageId) {
        _message_id = messageId;
    }


    public Date getDateTime() {
        return _date_time;
    }

    public void setDateTime(Date dateTime) {
        _date_time = dateTime;
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr) {
        return toXml(document, nsmgr, "Header");
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr, String node_name) {
        // setup namespace
        String root_path = nsmgr.lookupNamespace("fu");
        Element ele_temp;

        // Create element
        Element parent = document.createElementNS(root_path, "fu:" + node_name);

        // MessageId
        ele_temp = document.createElementNS(root_path, "fu:" + "MessageID");
        ele_temp.setTextContent(getMessageId());
        parent.appendChild(ele_temp);

        // DateTime
        ele_temp = document.createElementNS(root_path, "fu:" + "DateTime");
        // No zone or milliseconds are written and the local time zone is used, so 14:05:09.750
        // local time comes out as the date, then T14:05:09.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String s_date = dateFormat.format(getDateTime());
        ele_temp.setTextContent(s_date);
        parent.appendChild(ele_temp);

        return parent;
    }

    public boolean fromXml(Element root_ele, CustomXmlNamespaceManager nsmgr) {
        String tag_name;

        NodeList ele_list;

        // MessageId
        tag_name = "MessageID";
        ele_list = root_ele.getElementsByTagNameNS(nsmgr.lookupNamespace("fu"), tag_name);
        // Takes the first MessageID anywhere under root_ele; with none present item(0) is null and
        // this line throws.
        setMessageId(ele_list.item(0).getTextContent());

        // DateTime
        tag_name = "DateTime";
        ele_list = root_ele.getElementsByTagNameNS(nsmgr.lookupNamespace("fu"), tag_name);
        try {
            // Parses with the same pattern toXml writes, so a value written by this class reads
            // back to the second. Trailing text such as milliseconds is ignored by parse, and the
            // time is read in the local zone.
            setDateTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(ele_list.item(0).getTextContent()));
        } catch (ParseException e) {
            // A parse failure is only printed: the earlier date stays and the method still returns
            // true.
            e.printStackTrace();
        }

        return true;
    }

}
