/*
 * Renders a parsed J1939Dcm configuration as C text: #define lines, a length typedef and constant
 * tables, each table either as an extern declaration or as a full definition. The constructor
 * splits the DM support entries into those with a Tx PDU and those with an Rx PDU, keeping their
 * order. Those two lists fix the rows of the Tx and Rx tables and the row indices that other
 * tables refer to. Every table passes through table(), which drops a table that has no rows, and
 * the print methods only read fields set in the constructor.
 */
package eb.tresos.j1939dcm.generators;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class DcmNode
{
  /**
   * busType is null when the channel has none; such a channel gets the 0xFF filler in the bus type
   * table and adds nothing to any bus type mask.
   */
  record Channel(String comMChannelId, Integer busType)
  {
  }

  /**
   * node and channel are list positions, not addresses or ids; a null txPduId or rxPduId means the
   * entry has no such PDU and keeps it out of txDms or rxDms.
   */
  record DmSupport(int node, int dm, int channel, String txName, String txPduId, String rxPduId)
  {
  }

  private static final String NL = System.lineSeparator();
  private static final String ALL = ", DEM_DTC_KIND_ALL_DTCS";
  private static final String EMISSION = ", DEM_DTC_KIND_EMISSION_REL_DTCS";
  /**
   * Keyed by DM number: only Tx rows whose DM is a key get a DTC filter row, and the value
   * supplies that row's last two fields.
   */
  private static final Map<Integer, String> DTC_FILTERS = Map.of(1, "DEM_J1939DTC_ACTIVE" + ALL, 2, "DEM_J1939DTC_PREVIOUSLY_ACTIVE" + ALL,
      6, "DEM_J1939DTC_PENDING" + EMISSION, 12, "DEM_J1939DTC_ACTIVE" + EMISSION, 23, "DEM_J1939DTC_PREVIOUSLY_ACTIVE" + EMISSION,
      27, "DEM_J1939DTC_PENDING" + ALL, 28, "DEM_J1939DTC_PERMANENT" + EMISSION, 35, "DEM_J1939DTC_CURRENTLY_ACTIVE" + ALL);

  private final boolean devErrorDetect;
  private final boolean versionInfoApi;
  private final long bufferSize;
  private final List<String> headerFiles;
  private final List<Channel> channels;
  private final List<String> nodeAddresses;
  private final List<DmSupport> dmSupports;
  private final List<DmSupport> txDms;
  private final List<DmSupport> rxDms;

  DcmNode(boolean devErrorDetect, boolean versionInfoApi, long bufferSize, List<String> headerFiles, List<Channel> channels,
      List<String> nodeAddresses, List<DmSupport> dmSupports)
  {
    this.devErrorDetect = devErrorDetect;
    this.versionInfoApi = versionInfoApi;
    this.bufferSize = bufferSize;
    this.headerFiles = headerFiles;
    this.channels = channels;
    this.nodeAddresses = nodeAddresses;
    this.dmSupports = dmSupports;
    // A position in txDms is the row index in the Tx tables and also the value written into the
    // DTC filter rows.
    txDms = dmSupports.stream().filter(d -> d.txPduId() != null).collect(Collectors.toList());
    rxDms = dmSupports.stream().filter(d -> d.rxPduId() != null).collect(Collectors.toList());
  }

  private static String lines(Stream<String> lines)
  {
    String text = lines.collect(Collectors.joining(NL));
    return text.isEmpty() ? null : text;
  }

  /**
   * With rows 4U, 5U, 6U the definition is the head with [3U], then a brace, each row on its own
   * line indented two spaces and comma-separated, then a closing brace and semicolon. A
   * declaration is the extern head alone, and no rows gives null, so a size of 0U is never
   * printed.
   */
  private static String table(String type, String name, Stream<String> rows, boolean declaration)
  {
    List<String> list = rows.collect(Collectors.toList());
    if (list.isEmpty())
    {
      return null;
    }
    String head = "CONST(" + type + ", J1939DCM_CONST) " + name + "[" + list.size() + "U]";
    return declaration ? "extern " + head + ";" : head + " =" + NL + "{" + NL + "  " + String.join("," + NL + "  ", list) + NL + "};";
  }

  private boolean noBusTypes()
  {
    return channels.stream().allMatch(c -> c.busType() == null);
  }

  private String supportedChannels(boolean declaration)
  {
    return Objects.toString(table("uint8", "J1939Dcm_SupportedChannels", channels.stream().map(c -> c.comMChannelId() + "U"), declaration), "");
  }

  private String busTypes(boolean declaration)
  {
    if (noBusTypes())
    {
      return null;
    }
    // 0xFFU fills channels without a bus type so rows stay aligned with the supported channels
    // table; bus types 2, none, 0 give 2U, 0xFFU, 0U.
    return table("uint8", "J1939Dcm_BusTypes", channels.stream().map(c -> c.busType() == null ? "0xFFU" : c.busType() + "U"), declaration);
  }

  private String configuredNodes(boolean declaration)
  {
    // Each node row holds its address, the count of Tx DMs on lower node indices as its first Tx
    // row, and its own Tx DM count; one DM on node 0 and two on node 1 give {7U, 0U, 1U} and {9U,
    // 1U, 2U}. The first-row value holds only while entries are grouped by ascending node.
    Stream<String> rows = IntStream.range(0, nodeAddresses.size()).mapToObj(n -> "{ " + nodeAddresses.get(n) + "U, "
        + txDms.stream().filter(d -> d.node() < n).count() + "U, " + txDms.stream().filter(d -> d.node() == n).count() + "U }");
    return Objects.toString(table("J1939Dcm_NodeType", "J1939Dcm_ConfiguredNodes", rows, declaration), "");
  }

  private String supportedDMs(boolean declaration)
  {
    Stream<String> rows = txDms.stream().map(d -> "{ " + d.dm() + "U, " + d.channel() + "U }");
    return Objects.toString(table("J1939Dcm_SupportedDMType", "J1939Dcm_SupportedDMs", rows, declaration), "");
  }

  private String txPduIds(boolean declaration)
  {
    return table("PduIdType", "J1939Dcm_TxPduIds", txDms.stream().map(d -> d.txPduId() + "U"), declaration);
  }

  private String supportedRxDMs(boolean declaration)
  {
    Stream<String> rows = rxDms.stream().map(d -> "{ " + d.dm() + "U, " + d.node() + "U, " + d.channel() + "U }");
    return Objects.toString(table("J1939Dcm_SupportedRxDMType", "J1939Dcm_SupportedRxDMs", rows, declaration), "");
  }

  private String rxPduIds(boolean declaration)
  {
    return table("PduIdType", "J1939Dcm_RxPduIds", rxDms.stream().map(d -> d.rxPduId() + "U"), declaration);
  }

  private String busTypeMask(boolean declaration)
  {
    if (noBusTypes())
    {
      return null;
    }
    // ORs 1 << busType over every entry of the node, sent or received, whose channel has a bus
    // type; bus types 2 and 0 give 4 | 1, printed 0x0005U, and none gives 0x0000U.
    Stream<String> rows = IntStream.range(0, nodeAddresses.size()).mapToObj(n -> String.format("0x%04XU", dmSupports.stream()
        .filter(d -> d.node() == n && channels.get(d.channel()).busType() != null)
        .mapToInt(d -> 1 << channels.get(d.channel()).busType()).reduce(0, (a, b) -> a | b)));
    return table("uint16", "J1939Dcm_BusTypeMask", rows, declaration);
  }

  public String printJ1939DcmSelectDTCFilters(String kind)
  {
    // The first field is the txDms position, not the DM number; DMs without a filter are skipped
    // but still count, so DM 1 at position 0 and DM 6 at position 2 give rows 0U and 2U. Only kind
    // "d" yields the declaration.
    Stream<String> rows = IntStream.range(0, txDms.size()).filter(i -> DTC_FILTERS.containsKey(txDms.get(i).dm()))
        .mapToObj(i -> "{ " + i + "U, " + DTC_FILTERS.get(txDms.get(i).dm()) + " }");
    return Objects.toString(table("J1939Dcm_DTCFilterType", "J1939Dcm_SelectDTCFilters", rows, "d".equals(kind)), "");
  }

  public String printJ1939DcmTxSymbolicNames()
  {
    return lines(txDms.stream().map(d -> "#define J1939DcmConf_J1939DcmTxPdu_" + d.txName() + " " + d.txPduId() + "U"));
  }

  public String printJ1939DcmAvailableDMs()
  {
    return Objects.toString(lines(dmSupports.stream().map(DmSupport::dm).distinct().sorted()
        .map(dm -> String.format("#define J1939DCM_DM%02d_SUPPORT STD_ON", dm))), "");
  }

  public String printJ1939DcmMacros()
  {
    return lines(Stream.of("#define J1939DCM_DEV_ERROR_DETECT " + (devErrorDetect ? "STD_ON" : "STD_OFF"),
        "#define J1939DCM_VERSION_INFO_API " + (versionInfoApi ? "STD_ON" : "STD_OFF"),
        "#define J1939DCM_NUM_CHANNELS " + channels.size() + "U", "#define J1939DCM_NUM_NODES " + nodeAddresses.size() + "U",
        "#define J1939DCM_NUM_TX_PDUS " + txDms.size() + "U", "#define J1939DCM_NUM_RX_PDUS " + rxDms.size() + "U"));
  }

  public String getMemAllocationMacro()
  {
    return "#define J1939DCM_BUFFER_SIZE " + bufferSize + "U";
  }

  public String printDiagMsgLength()
  {
    // Picks the smallest unsigned type that holds bufferSize: 255 gives uint8, 256 to 65535 gives
    // uint16, 65536 and up gives uint32, and zero or negative also gives uint8.
    return "typedef " + (bufferSize <= 0xFF ? "uint8" : bufferSize <= 0xFFFF ? "uint16" : "uint32") + " J1939Dcm_MsgLengthType;";
  }

  public String printJ1939DcmHeaderFiles()
  {
    return Objects.toString(lines(headerFiles.stream().map(h -> "#include \"" + h + "\"")), "");
  }

  /**
   * Empty tables come back as an empty string from the channel, node, supported DM, Rx DM and Tx
   * declaration methods. They come back as null from bus types, bus type mask, the Tx definition
   * and both Rx PDU methods.
   */
  public String printJ1939DcmSupportedChannels()
  {
    return supportedChannels(false);
  }

  public String printJ1939DcmSupportedChannelsDeclaration()
  {
    return supportedChannels(true);
  }

  public String printJ1939DcmBusTypes()
  {
    return busTypes(false);
  }

  public String printJ1939DcmBusTypesDeclaration()
  {
    return busTypes(true);
  }

  public String printJ1939DcmConfiguredNodes()
  {
    return configuredNodes(false);
  }

  public String printJ1939DcmConfiguredNodesDeclaration()
  {
    return configuredNodes(true);
  }

  public String printJ1939DcmSupportedDMs()
  {
    return supportedDMs(false);
  }

  public String printJ1939DcmSupportedDMsDeclaration()
  {
    return supportedDMs(true);
  }

  public String printJ1939DcmTxPduIds()
  {
    return txPduIds(false);
  }

  public String printJ1939DcmTxPduIdsDeclaration()
  {
    return Objects.toString(txPduIds(true), "");
  }

  public String printJ1939DcmSupportedRxDMs()
  {
    return supportedRxDMs(false);
  }

  public String printJ1939DcmSupportedRxDMsDeclaration()
  {
    return supportedRxDMs(true);
  }

  public String printJ1939DcmRxPduIds()
  {
    return rxPduIds(false);
  }

  public String printJ1939DcmRxPduIdsDeclaration()
  {
    return rxPduIds(true);
  }

  public String printJ1939DcmBusTypeMask()
  {
    return busTypeMask(false);
  }

  public String printJ1939DcmBusTypeMaskDeclaration()
  {
    return busTypeMask(true);
  }
}
