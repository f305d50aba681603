package O;

/** SectionPayloadReader: b init, c consume a section. */
public interface w_2 {
    void b(k0.v_2 timestampAdjuster, G.i_2 output, C_2 idGenerator);

    void c(k0.p_2 sectionData);
}
