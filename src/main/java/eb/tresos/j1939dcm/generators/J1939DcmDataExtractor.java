/*
 * Reads the module configuration from a DOM tree into the lists DcmNode needs and builds that
 * DcmNode once, in the constructor; getDcmNode returns it. Channels and nodes are numbered by
 * document order, and DM support entries store those numbers.
 */
package eb.tresos.j1939dcm.generators;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class J1939DcmDataExtractor
{
  private final DcmNode dcmNode;

  public J1939DcmDataExtractor(Element moduleConfig)
  {
    // Only the first general element is read; its absence makes get(0) throw, a missing buffer
    // size makes parseLong throw, and missing flags read as false.
    Element general = elements(moduleConfig, "J1939DcmGeneral").get(0);
    List<String> headerFiles = new ArrayList<>();
    for (Element headerFile : elements(general, "J1939DcmHeaderFile"))
    {
      headerFiles.add(headerFile.getTextContent().trim());
    }
    List<DcmNode.Channel> channels = new ArrayList<>();
    List<String> channelNames = new ArrayList<>();
    for (Element channel : elements(moduleConfig, "J1939DcmChannel"))
    {
      channelNames.add(channel.getAttribute("name"));
      // hasAttribute guards the bus type because getAttribute returns an empty string when the
      // attribute is missing.
      channels.add(new DcmNode.Channel(channel.getAttribute("J1939DcmComMChannelId"),
          channel.hasAttribute("J1939DcmBusType") ? Integer.valueOf(channel.getAttribute("J1939DcmBusType")) : null));
    }
    List<String> nodeAddresses = new ArrayList<>();
    List<DcmNode.DmSupport> dmSupports = new ArrayList<>();
    for (Element node : elements(moduleConfig, "J1939DcmNode"))
    {
      for (Element support : elements(node, "J1939DcmDiagnosticMessageSupport"))
      {
        List<Element> tx = elements(support, "J1939DcmTxPdu");
        List<Element> rx = elements(support, "J1939DcmRxPdu");
        // The node index is the count of addresses so far, so the address must be appended after
        // this loop. A channel name with no match gives -1, and only an entry's first Tx PDU and
        // first Rx PDU are used.
        dmSupports.add(new DcmNode.DmSupport(nodeAddresses.size(), Integer.parseInt(support.getAttribute("J1939DcmDM")),
            channelNames.indexOf(support.getAttribute("J1939DcmChannelRef")), tx.isEmpty() ? null : tx.get(0).getAttribute("name"),
            tx.isEmpty() ? null : tx.get(0).getAttribute("J1939DcmTxPduId"), rx.isEmpty() ? null : rx.get(0).getAttribute("J1939DcmRxPduId")));
      }
      nodeAddresses.add(node.getAttribute("J1939DcmNodeAddress"));
    }
    dcmNode = new DcmNode(Boolean.parseBoolean(general.getAttribute("J1939DcmDevErrorDetect")),
        Boolean.parseBoolean(general.getAttribute("J1939DcmVersionInfoApi")), Long.parseLong(general.getAttribute("J1939DcmBufferSize")),
        headerFiles, channels, nodeAddresses, dmSupports);
  }

  private static List<Element> elements(Element parent, String tag)
  {
    NodeList nodes = parent.getElementsByTagName(tag);
    List<Element> result = new ArrayList<>();
    for (int i = 0; i < nodes.getLength(); i++)
    {
      result.add((Element) nodes.item(i));
    }
    return result;
  }

  public DcmNode getDcmNode()
  {
    return dcmNode;
  }
}
