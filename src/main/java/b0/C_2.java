package b0;

import java.io.IOException;

/** MediaSourceEventListener under its obfuscated method names. */
public interface C_2 {
    /** onUpstreamDiscarded. */
    void a(int windowIndex, y_2 periodId, t_2 loadData);

    /** onDownstreamFormatChanged. */
    void d(int windowIndex, y_2 periodId, t_2 loadData);

    /** onLoadStarted. */
    void m(int windowIndex, y_2 periodId, o_2 loadInfo, t_2 loadData);

    /** onLoadCompleted. */
    void o(int windowIndex, y_2 periodId, o_2 loadInfo, t_2 loadData);

    /** onLoadCanceled. */
    void r(int windowIndex, y_2 periodId, o_2 loadInfo, t_2 loadData);

    /** onLoadError. */
    void v(int windowIndex, y_2 periodId, o_2 loadInfo, t_2 loadData, IOException error, boolean wasCanceled);
}
