package app.constants;

/**
 * Keys of an address value (an "addr" field's sub-message): the address, its prefix length and
 * the names and zones that go with it. Ids of the form block 0xFE0200-.
 */
public final class AttributeKey {
    public static final ValueKey IPV4 = new ValueKey.KeyId(0xFE0200);
    public static final ValueKey IPV6 = new ValueKey.KeyLowerA(0xFE0201);
    /** Interface id (the interface list, path 20,0), shown after '%'. */
    public static final ValueKey INTERFACE = new ValueKey.KeyId(0xFE0202);
    /** VRF id (path 20,101), shown after '@'. */
    public static final ValueKey VRF = new ValueKey.KeyId(0xFE0203);
    public static final ValueKey ZONE_NAME = new ValueKey.KeyLowerS(0xFE0204);
    public static final ValueKey PREFIX_LENGTH = new ValueKey.KeyId(0xFE0205);
    public static final ValueKey HOSTNAME = new ValueKey.KeyLowerS(0xFE0206);
    /** Routing table, shown after '&'. */
    public static final ValueKey ROUTE_DISTINGUISHER = new ValueKey.KeyLowerS(0xFE0207);
    public static final ValueKey MAC = new ValueKey.KeyLowerR(0xFE0208);

    private AttributeKey() {
    }
}
