/*
 * Generates, as C source text, a model debugger for a GUI simulator build. It writes three pairs
 * of files: a libuv HTTP server (debugger.c/.h), a request handler that reads and writes the
 * generated gui_<model>_model structs (debugger_handler.c/.h), and string conversion helpers
 * (debugger_util.c/.h). writeDebuggerFile creates the output folder and calls the six writers in
 * turn; each writer fills a StringBuilder through Uit.formatCode and writes one file. Apart from
 * the listening port taken from the UI, only get_all_models and set_model_prop vary per project,
 * and they are unrolled from the static GenViewModel.models list, so that list must be filled
 * before generation. Every generated body sits between IS_ENABLE_DEBUGGER and END_ENABLE_DEBUGGER.
 */
package model.Gen;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.File;
import java.util.List;

import model.Items.view.ViewModelModel;
import model.Items.view.ViewModelProp;
import model.UI;

import utils.StringUtils;

/**
 * All members are static and the class keeps no state of its own: the writers read the UI passed
 * in, Uit.lvConf and GenViewModel.models, so running generation again simply overwrites the six
 * files.
 */
public class GenDebugger {

    /**
     * Opening guard that every writer inserts after its unconditional includes. The code after it
     * compiles only when the project defines both LV_USE_GUIBUILDER_SIMULATOR and
     * LV_USE_MODEL_DEBUG as nonzero, so a device build gets empty files.
     */
    public static final String IS_ENABLE_DEBUGGER = "#if LV_USE_GUIBUILDER_SIMULATOR && LV_USE_MODEL_DEBUG" + UI.lNEND;
    /**
     * Closing partner of IS_ENABLE_DEBUGGER. Each writer appends it exactly once, so the two must
     * stay paired or the generated C will not preprocess.
     */
    public static final String END_ENABLE_DEBUGGER = "#endif" + UI.lNEND;

    /**
     * The debugger serves the view models, and only when model debug is on.
     */
    public static boolean isWriteDebuggerCode() {
        // Both conditions must hold: model debug switched on in the LVGL configuration and
        // view-model bind code being generated, because the handler code is unrolled from the same
        // model list the bind code uses.
        return Uit.lvConf.lvUseModelDebug && GenViewModel.isWriteBindCode();
    }

    /**
     * Entry point that writes all six debugger files into the UI's debugger folder. Each writer
     * opens, writes and closes its own file, so they are independent of one another.
     */
    public static void writeDebuggerFile(UI ui) {
        File debuggerFile = new File(ui.getDebuggerfilepath());
        // mkdirs also creates missing parent folders; its boolean result is not checked, so a
        // folder that cannot be created shows up later as an exception printed by the writers.
        if (!debuggerFile.exists()) {
            debuggerFile.mkdirs();
        }   
        // Both prefixes name the same folder; each writer appends its own file name (debugger.h,
        // debugger.c and so on) to the prefix it receives.
        String headFilepath = ui.getDebuggerfilepath() + File.separator+ "";
        String codeFilepath = ui.getDebuggerfilepath() + File.separator+ "";
        // Headers and sources are written in pairs (server, handler, util), but no writer reads
        // another's output, so reordering these calls changes nothing in the result.
        writeDebuggerHead(headFilepath);
        writeDebuggerCode(codeFilepath,ui);
        writeDebuggerHandlerHead(headFilepath);
        writeDebuggerHandlerCode(codeFilepath);
        writeDebuggerUtilHead(headFilepath);
        writeDebuggerUtilCode(codeFilepath);
    }

    /**
     * Writes debugger.h, which exposes only init_http_server. It includes debugger_handler.h so
     * that debugger.c, which includes this header, sees debugger_handle_msg.
     */
    public static void writeDebuggerHead(String filepath) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            // The include guard and the extern "C" block let the header be included more than once
            // and from C++ sources; the closing part is appended after END_ENABLE_DEBUGGER so the
            // guard nesting matches.
            code.append(Uit.formatCode(0, "#ifndef _DEBUGGER_H_"));
            code.append(Uit.formatCode(0, "#define _DEBUGGER_H_"));
            code.append(Uit.formatCode(0, "#ifdef __cplusplus"));
            code.append(Uit.formatCode(0, "extern \"C\" {"));
            code.append(Uit.formatCode(0, "#endif"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "#include \"lvgl.h\""));
            // lvgl.h stays outside the debug guard and is included in every build; only the GUI
            // Guider and model headers and the declaration below depend on the guard.
            code.append(IS_ENABLE_DEBUGGER);
            code.append(Uit.formatCode(0, "#include \"gui_guider.h\""));
            code.append(Uit.formatCode(0, "#include \"gui_models.h\""));
            code.append(Uit.formatCode(0, "#include \"debugger_handler.h\""));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "//Init Http Server"));
            code.append(Uit.formatCode(0, "extern void init_http_server();"));
            code.append(END_ENABLE_DEBUGGER);
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "#ifdef __cplusplus"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, "#endif"));
            code.append(Uit.formatCode(0, "#endif /* _DEBUGGER_H_ */"));
            // A failure anywhere in the try block, including the write, is only printed.
            // Generation then goes on with the next file, and this file may be missing or partly
            // written; the writer is not closed on that path.
            BufferedWriter writer=Uit.getBufferedWriter(filepath+"debugger.h");
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes debugger.c, a small HTTP/1.1 server. A libuv loop runs on its own thread, http_parser
     * feeds a per-connection message struct, and on a complete message the URL and body are passed
     * to debugger_handle_msg. The returned text is written back and the connection is closed. The
     * only project-specific value is the port from the UI.
     */
    public static void writeDebuggerCode(String filepath,UI ui) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            code.append(Uit.formatCode(0, "#include \"debugger.h\""));
            code.append(IS_ENABLE_DEBUGGER);
            code.append(Uit.formatCode(0, "#include \"uv.h\""));
            code.append(Uit.formatCode(0, "#include \"http_parser.h\""));
            code.append(Uit.formatCode(0, "#include \"cJSON.h\""));
            code.append(UI.STD_STRING);
            code.append(Uit.formatCode(0, "#include <assert.h>"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "/** http server **/"));
            // Fixed-size buffers: a header name or value is kept up to 1023 characters plus NUL, a
            // URL the same, and up to 15 headers per request. Longer pieces are cut by strlncat.
            code.append(Uit.formatCode(0, "struct header"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "char field[1024];"));
            code.append(Uit.formatCode(1, "char value[1024];"));
            code.append(Uit.formatCode(0, "};"));
            // Records which callback ran last. on_header_field uses it to tell the start of a new
            // header (previous was NONE or VALUE) from another chunk of the same field name that
            // http_parser split across reads.
            code.append(Uit.formatCode(0, "typedef enum { NONE=0, FIELD, VALUE } head_type;"));
            code.append(Uit.formatCode(0, "struct message"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "int header_num;"));
            code.append(Uit.formatCode(1, "char url[1024];"));
            code.append(Uit.formatCode(1, "struct header headers[15];"));
            code.append(Uit.formatCode(1, "head_type last_header_element;"));
            code.append(Uit.formatCode(0, "};"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "int on_message_begin(http_parser* parser);"));
            code.append(Uit.formatCode(0, "int on_headers_complete(http_parser* parser);"));
            code.append(Uit.formatCode(0, "int on_message_complete(http_parser* parser);"));
            code.append(Uit.formatCode(0, "int on_url(http_parser* parser, const char* at, size_t length);"));
            code.append(Uit.formatCode(0, "int on_status(http_parser* parser, const char* at, size_t length);"));
            code.append(Uit.formatCode(0, "int on_header_field(http_parser* parser, const char* at, size_t length);"));
            code.append(Uit.formatCode(0, "int on_header_value(http_parser* parser, const char* at, size_t length);"));
            code.append(Uit.formatCode(0, "int on_body(http_parser* parser, const char* at, size_t length);"));
            code.append(Uit.formatCode(0, "int on_chunk_header(http_parser* parser);"));
            code.append(Uit.formatCode(0, "int on_chunk_complete(http_parser* parser);"));
            code.append(Uit.formatCode(0, ""));
            // strnlen scans at most maxlen bytes: memchr finds the first NUL, and the result is
            // its offset, or maxlen when none is found. For "abc" with maxlen 10 the result is 3;
            // for ten non-NUL bytes it is 10.
            code.append(Uit.formatCode(0, "/* strnlen() is a POSIX.2008 addition. Can't rely on it being available so"));
            code.append(Uit.formatCode(0, "* define it ourselves."));
            code.append(Uit.formatCode(0, "*/"));
            code.append(Uit.formatCode(0, "size_t"));
            code.append(Uit.formatCode(0, "strnlen(const char *s, size_t maxlen)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "const char *p;"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "p = (const char *)memchr(s, '\\0', maxlen);"));
            code.append(Uit.formatCode(1, "if (p == NULL)"));
            code.append(Uit.formatCode(2, "return maxlen;"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "return p - s;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "size_t"));
            // Appends at most n bytes of src to dst, which has room for len bytes, and always
            // leaves dst NUL-terminated when dlen < len. Example: len 8, dst "abc", src "defghij",
            // n 7: dlen 3, slen 7, rlen 5, ncpy = 4, so dst becomes "abcdefg". The returned length
            // is the untruncated one, 10.
            code.append(Uit.formatCode(0, "strlncat(char *dst, size_t len, const char *src, size_t n)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "size_t slen;"));
            code.append(Uit.formatCode(1, "size_t dlen;"));
            code.append(Uit.formatCode(1, "size_t rlen;"));
            code.append(Uit.formatCode(1, "size_t ncpy;"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "slen = strnlen(src, n);"));
            code.append(Uit.formatCode(1, "dlen = strnlen(dst, len);"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "if (dlen < len) {"));
            code.append(Uit.formatCode(2, "rlen = len - dlen;"));
            // One byte of the remaining room is kept for the terminator, so when the source does
            // not fit, ncpy is rlen - 1 rather than rlen.
            code.append(Uit.formatCode(2, "ncpy = slen < rlen ? slen : (rlen - 1);"));
            code.append(Uit.formatCode(2, "memcpy(dst + dlen, src, ncpy);"));
            code.append(Uit.formatCode(2, "dst[dlen + ncpy] = '\\0';"));
            code.append(Uit.formatCode(1, "}"));
            // The assert holds only when nothing was cut. Truncated input, as in the example above
            // (8 > 10 fails), aborts the program unless assertions are compiled out with NDEBUG.
            code.append(Uit.formatCode(1, "assert(len > slen + dlen);"));
            code.append(Uit.formatCode(1, "return slen + dlen;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "size_t"));
            // Passing (size_t)-1 as n removes the limit on the source, so strnlen measures src up
            // to its own NUL.
            code.append(Uit.formatCode(0, "strlcat(char *dst, const char *src, size_t len)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "return strlncat(dst, len, src, (size_t) -1);"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "size_t"));
            // Copies at most n bytes of src into a buffer of len bytes. With len 0 nothing is
            // written. Example: len 4, src "hello": slen 5, ncpy 3, dst "hel", returns 5; the
            // assert below then fails because 4 > 5 is false.
            code.append(Uit.formatCode(0, "strlncpy(char *dst, size_t len, const char *src, size_t n)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "size_t slen;"));
            code.append(Uit.formatCode(1, "size_t ncpy;"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "slen = strnlen(src, n);"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "if (len > 0) {"));
            code.append(Uit.formatCode(2, "ncpy = slen < len ? slen : (len - 1);"));
            code.append(Uit.formatCode(2, "memcpy(dst, src, ncpy);"));
            code.append(Uit.formatCode(2, "dst[ncpy] = '\\0';"));
            code.append(Uit.formatCode(1, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "assert(len > slen);"));
            code.append(Uit.formatCode(1, "return slen;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "size_t"));
            code.append(Uit.formatCode(0, "strlcpy(char *dst, const char *src, size_t len)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "return strlncpy(dst, len, src, (size_t) -1);"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // CHECK turns a nonzero libuv status into an LVGL error log with uv_strerror text and
            // then exit(1), so a failed bind, accept or write ends the whole simulator process,
            // not only the server thread.
            code.append(Uit.formatCode(0, "#define CHECK(r, msg) \\"));
            code.append(Uit.formatCode(0, "if (r) { \\"));
            // Appended directly, with its own trailing backslash and newline, because the text
            // holds %s conversions meant for the C logger, which Uit.formatCode would otherwise
            // treat as its own placeholders. The same reason applies to the other raw appends of
            // lines containing % in this method.
            code.append("_lv_log_add(LV_LOG_LEVEL_ERROR, __FILE__, __LINE__, __func__, \"%s: %s\\n\", msg, uv_strerror(r)); \\\n");
            code.append(Uit.formatCode(0, "exit(1); \\"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // The #if 0 branch is never taken, so UVERR, LOG, LOGF and LOG_ERROR expand to nothing
            // and every LOGF call in this file produces no output.
            code.append(Uit.formatCode(0, "#if 0"));
            code.append(Uit.formatCode(0, ""));
            code.append("#define UVERR(err, msg) LV_LOG_ERROR(stderr, \"%s: %s\", msg, uv_strerror(err))");
            code.append(Uit.formatCode(0, "#define LOG(msg) puts(msg);"));
            code.append(Uit.formatCode(0, "#define LOGF(fmt, ...) LV_LOG_WARN(fmt, ##__VA_ARGS__);"));
            code.append(Uit.formatCode(0, "#define LOG_ERROR(msg) puts(msg);"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "#else"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "#define UVERR(err, msg)"));
            code.append(Uit.formatCode(0, "#define LOG(msg)"));
            code.append(Uit.formatCode(0, "#define LOGF(fmt, ...)"));
            code.append(Uit.formatCode(0, "#define LOG_ERROR(msg)"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "#endif"));
            code.append(Uit.formatCode(0, ""));
            // Globals shared by all callbacks: one loop, one listening socket, one parser settings
            // table and one async handle. Since they are file-static, the generated server
            // supports a single instance per process.
            code.append(Uit.formatCode(0, "static uv_loop_t* uv_loop;"));
            code.append(Uit.formatCode(0, "static uv_tcp_t server;"));
            code.append(Uit.formatCode(0, "static http_parser_settings parser_settings;"));
            // The async handle is initialised in _init_http_server and signalled at the end of
            // every on_read; its callback on_async_cb has an empty body.
            code.append(Uit.formatCode(0, "static uv_async_t async;//异步任务"));
            code.append(Uit.formatCode(0, ""));
            // Per-connection state, allocated in on_connect and freed only in on_close. Both
            // handle.data and parser.data point back to it, so libuv and http_parser callbacks can
            // recover the client from the handle or parser pointer they receive.
            code.append(Uit.formatCode(0, "typedef struct {"));
            code.append(Uit.formatCode(1, "uv_tcp_t handle;"));
            code.append(Uit.formatCode(1, "http_parser parser;"));
            code.append(Uit.formatCode(1, "uv_write_t write_req;"));
            code.append(Uit.formatCode(1, "int request_num;"));
            code.append(Uit.formatCode(1, "struct message msg;"));
            code.append(Uit.formatCode(1, "char body[1024]; // request body"));
            code.append(Uit.formatCode(0, "} client_t;"));
            code.append(Uit.formatCode(0, ""));
            // Runs after libuv has finished closing a client handle. Freeing the client here
            // releases the handle, parser, write request and buffers together, so nothing may
            // touch the client after uv_close has been requested.
            code.append(Uit.formatCode(0, "void on_close(uv_handle_t* handle)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "client_t* client = (client_t*) handle->data;"));
            code.append("\tLOGF(\"[ %5d ] connection closed\\n\", client->request_num);\n");
            code.append(Uit.formatCode(1, "free(client);"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Each read gets a fresh heap buffer of the size libuv suggests; on_read frees it on
            // every path, so buffers do not outlive a single read.
            code.append(Uit.formatCode(0, "void on_alloc(uv_handle_t *handle, size_t suggested_size, uv_buf_t *buf)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "buf->base = (char*)malloc(suggested_size);"));
            code.append(Uit.formatCode(1, "buf->len = suggested_size;"));
            code.append("\tLOGF(\"on_alloc %p\\n\", buf->base);\n");
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Feeds each chunk of received bytes to http_parser, whose callbacks fill client->msg
            // and client->body and, on a complete request, send the response. When the parser
            // consumes fewer bytes than were read, the request is malformed or a callback returned
            // nonzero, and the connection is closed. A negative nread means end of stream or an
            // error and also closes it.
            code.append(Uit.formatCode(0, "void on_read(uv_stream_t* tcp, ssize_t nread, const uv_buf_t* buf)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "size_t parsed;"));
            code.append(Uit.formatCode(1, "client_t* client = (client_t*) tcp->data;"));
            code.append(Uit.formatCode(1, "if (nread >= 0) {"));
            code.append(Uit.formatCode(2, "parsed = http_parser_execute(&client->parser, &parser_settings, buf->base, nread);"));
            // The peer address is looked up only to put it in the parse-error log line; with LOGF
            // empty the lookup has no visible effect, and closing the connection is what matters.
            code.append(Uit.formatCode(2, "if (parsed < nread) {"));
            code.append(Uit.formatCode(3, "struct sockaddr_in addr;"));
            code.append(Uit.formatCode(3, "char ipv4addr[64];"));
            code.append(Uit.formatCode(3, "int namelen = sizeof(addr);"));
            code.append(Uit.formatCode(3, "uv_tcp_getpeername((const uv_tcp_t*)tcp, (struct sockaddr*)&addr, &namelen);"));
            code.append(Uit.formatCode(3, "uv_ip4_name(&addr, ipv4addr, 64);"));
            code.append(Uit.formatCode(0, ""));
            code.append("\t\t\tLOGF(\"parse error,peer addr %s\\n\", ipv4addr);\n");
            code.append(Uit.formatCode(3, "uv_close((uv_handle_t*) &client->handle, on_close);"));
            code.append(Uit.formatCode(2, "}"));
            code.append(Uit.formatCode(1, "} else {"));
            // UV_EOF is the normal end of a connection and is not reported; any other negative
            // value goes through UVERR before the close.
            code.append(Uit.formatCode(2, "if (nread != UV_EOF)"));
            code.append(Uit.formatCode(3, "UVERR(nread, uv_err_name(nread));"));
            code.append(Uit.formatCode(2, "uv_close((uv_handle_t*) client, on_close);"));
            code.append(Uit.formatCode(1, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append("\tLOGF(\"free alloc %p\\n\", buf->base);\n");
            // The buffer from on_alloc is freed after parsing on both branches; http_parser
            // callbacks have already copied what they need into the client buffers with strlncat.
            code.append(Uit.formatCode(1, "free(buf->base);"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "uv_async_send(&async);"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Global connection counter; it only labels log lines and is not used to look anything
            // up.
            code.append(Uit.formatCode(0, "static int request_num = 0;"));
            code.append(Uit.formatCode(0, ""));
            // Accept path for a new TCP connection. A nonzero status exits through CHECK. The
            // client block is allocated and zeroed, the client handle and parser are set up, the
            // back pointers are stored, and then the connection is accepted and reading starts. A
            // failed accept also exits the process through CHECK.
            code.append(Uit.formatCode(0, "void on_connect(uv_stream_t* server_handle, int status)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "CHECK(status, \"connect\");"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "int r;"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "assert((uv_tcp_t*)server_handle == &server);"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "client_t* client = (client_t*)malloc(sizeof(client_t));"));
            code.append(Uit.formatCode(1, "client->request_num = request_num;"));
            code.append(Uit.formatCode(1, "client->msg.last_header_element = NONE;"));
            code.append(Uit.formatCode(1, "client->msg.header_num = 0;"));
            // Zeroing msg and body makes url, every header field and value, and body start as
            // empty strings, which the strlncat appends in the parser callbacks rely on.
            // header_num becomes 0 and last_header_element becomes NONE, since NONE is 0.
            code.append(Uit.formatCode(1, "memset(&client->msg, 0, sizeof(client->msg));"));
            code.append(Uit.formatCode(1, "memset(client->body, 0, sizeof(client->body));"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "++request_num;"));
            code.append("\tLOGF(\"[ %5d ] new connection\\n\", request_num++);\n");
            code.append(Uit.formatCode(0, ""));
            // The client handle must be initialised on the same loop before uv_accept can attach
            // the accepted socket to it.
            code.append(Uit.formatCode(1, "uv_tcp_init(uv_loop, &client->handle);"));
            code.append(Uit.formatCode(1, "http_parser_init(&client->parser, HTTP_REQUEST);"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "client->parser.data = client;"));
            code.append(Uit.formatCode(1, "client->handle.data = client;"));
            code.append(Uit.formatCode(0, ""));
            // Accepting after the back pointers are set ensures that any callback fired for this
            // handle finds the client.
            code.append(Uit.formatCode(1, "r = uv_accept(server_handle, (uv_stream_t*)&client->handle);"));
            code.append(Uit.formatCode(1, "CHECK(r, \"accept\");"));
            code.append(Uit.formatCode(0, ""));
            // From here on, libuv calls on_alloc and then on_read for each chunk until the handle
            // is closed.
            code.append(Uit.formatCode(1, "uv_read_start((uv_stream_t*)&client->handle, on_alloc, on_read);"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Completion of the single response write. Each connection serves exactly one request:
            // the handle is closed here, and the response buffer from debugger_handle_msg, stored
            // in req->data by on_message_complete, is freed.
            code.append(Uit.formatCode(0, "void after_write(uv_write_t* req, int status)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "CHECK(status, \"write\");"));
            code.append(Uit.formatCode(0, ""));
            // Closing before freeing is harmless here because the response buffer is separate from
            // the client block; on_close frees the client later, after libuv has finished with the
            // handle.
            code.append(Uit.formatCode(1, "uv_close((uv_handle_t*)req->handle, on_close);"));
            code.append(Uit.formatCode(1, "free(req->data);"));
            code.append(Uit.formatCode(1, "req->data = NULL;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Empty callback; the uv_async_send in on_read therefore only wakes the loop.
            code.append(Uit.formatCode(0, "void on_async_cb(uv_async_t* handle)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // http_parser continues while a callback returns 0; a nonzero return, as in
            // on_header_field when headers overflow, stops parsing and makes on_read treat the
            // request as malformed.
            code.append(Uit.formatCode(0, "int on_message_begin(http_parser* parser)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "return 0;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "int on_headers_complete(http_parser* parser)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "client_t* client = (client_t*) parser->data;"));
            code.append("\tLOGF(\"[ %5d ] http message parsed\\n\", client->request_num);\n");
            code.append(Uit.formatCode(1, "return 0;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Called once the whole request has been parsed. It hands the accumulated URL and body
            // to debugger_handle_msg, which returns a heap-allocated HTTP response. The response
            // is written asynchronously and after_write frees it and closes the connection.
            code.append(Uit.formatCode(0, "int on_message_complete(http_parser* parser)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "client_t* client = (client_t*) parser->data;"));
            code.append(Uit.formatCode(1, "char* response = debugger_handle_msg(client->msg.url, client->body);"));
            code.append(Uit.formatCode(1, "uv_buf_t resbuf = uv_buf_init(response, strlen(response));"));
            // Storing the response pointer on the write request is how after_write finds the
            // buffer to free, because uv_write does not take ownership of the data.
            code.append(Uit.formatCode(1, "client->write_req.data = response;"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "uv_write(&client->write_req, (uv_stream_t*)&client->handle, &resbuf, 1, after_write);"));
            code.append(Uit.formatCode(1, "return 0;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // http_parser may deliver the URL in several pieces when it spans reads, so each piece
            // is appended rather than copied. The whole request target, including any query
            // string, ends up in msg.url, bounded to 1023 characters.
            code.append(Uit.formatCode(0, "int on_url(http_parser* parser, const char* at, size_t length)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "client_t * client = (client_t*)parser->data;"));
            code.append(Uit.formatCode(1, "strlncat(client->msg.url, 1024, at, length);"));
            code.append(Uit.formatCode(1, "return 0;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "int on_status(http_parser* parser, const char* at, size_t length)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "client_t * client = (client_t*)parser->data;"));
            code.append(Uit.formatCode(1, "strlncat(client->msg.url, 1024, at, length);"));
            code.append(Uit.formatCode(1, "return 0;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Starts a new header entry when the previous callback was not a field, otherwise
            // continues the current field name. With 15 headers already stored, header_num equals
            // the array length 15, so the function returns 1 and the request is rejected.
            code.append(Uit.formatCode(0, "int on_header_field(http_parser* parser, const char* at, size_t length)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "client_t * client = (client_t*)parser->data;"));
            code.append(Uit.formatCode(1, "if (client->msg.last_header_element != FIELD) {"));
            // The capacity is computed from the array itself, so changing the headers array size
            // in struct message changes this limit without further edits.
            code.append(Uit.formatCode(2, "if (client->msg.header_num >= (int)(sizeof(client->msg.headers) / sizeof(client->msg.headers[0]))) {"));
            code.append(Uit.formatCode(3, "return 1;"));
            code.append(Uit.formatCode(2, "}"));
            code.append(Uit.formatCode(2, "++client->msg.header_num;"));
            code.append(Uit.formatCode(1, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "strlncat(client->msg.headers[client->msg.header_num-1].field, 1024, at, length);"));
            code.append(Uit.formatCode(1, "client->msg.last_header_element = FIELD;"));
            code.append(Uit.formatCode(1, "return 0;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Appends to the value of the most recent header. A value split across reads arrives
            // in several calls and is joined here, because last_header_element only changes what
            // on_header_field does.
            code.append(Uit.formatCode(0, "int on_header_value(http_parser* parser, const char* at, size_t length)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "client_t * client = (client_t*)parser->data;"));
            code.append(Uit.formatCode(1, "strlncat(client->msg.headers[client->msg.header_num-1].value, 1024, at, length);"));
            code.append(Uit.formatCode(1, "client->msg.last_header_element = VALUE;"));
            code.append(Uit.formatCode(1, "return 0;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Collects the request body into client->body, bounded to 1023 characters;
            // debugger_handle_msg receives it as a NUL-terminated string.
            code.append(Uit.formatCode(0, "int on_body(http_parser* parser, const char* at, size_t length)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "client_t * client = (client_t*)parser->data;"));
            code.append(Uit.formatCode(1, "strlncat(client->body, 1024, at, length);"));
            code.append(Uit.formatCode(1, "return 0;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "int on_chunk_header(http_parser* parser)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "return 0;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "int on_chunk_complete(http_parser* parser)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "return 0;"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Server thread body: fills the parser callback table, binds a TCP socket on all IPv4
            // interfaces at the configured port, listens with a backlog of 128 and then blocks in
            // uv_run for as long as the loop has active handles.
            code.append(Uit.formatCode(0, "void _init_http_server()"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "int r;"));
            code.append(Uit.formatCode(1, "struct sockaddr_in addr;"));
            code.append(Uit.formatCode(1, "char listen_ip[] = \"0.0.0.0\";"));
            // The port comes from the UI settings and is pasted as text into the C source, so it
            // must be a valid C integer literal, for example 8080 gives "int port = 8080;".
            code.append(Uit.formatCode(1, "int port = %s;",ui.getPort()));
            code.append(Uit.formatCode(0, ""));
            // Every callback, including the ones that only return 0, is registered before any
            // connection can arrive, because on_connect reuses this one global table for all
            // parsers.
            code.append(Uit.formatCode(1, "parser_settings.on_message_begin = on_message_begin;"));
            code.append(Uit.formatCode(1, "parser_settings.on_url = on_url;"));
            code.append(Uit.formatCode(1, "parser_settings.on_status = on_status;"));
            code.append(Uit.formatCode(1, "parser_settings.on_header_field = on_header_field;"));
            code.append(Uit.formatCode(1, "parser_settings.on_header_value = on_header_value;"));
            code.append(Uit.formatCode(1, "parser_settings.on_headers_complete = on_headers_complete;"));
            code.append(Uit.formatCode(1, "parser_settings.on_body = on_body;"));
            code.append(Uit.formatCode(1, "parser_settings.on_message_complete = on_message_complete;"));
            code.append(Uit.formatCode(1, "parser_settings.on_chunk_header = on_chunk_header;"));
            code.append(Uit.formatCode(1, "parser_settings.on_chunk_complete = on_chunk_complete;"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "uv_loop = uv_default_loop();"));
            code.append(Uit.formatCode(1, "r = uv_tcp_init(uv_loop, &server);"));
            code.append(Uit.formatCode(1, "CHECK(r, \"bind\");"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "uv_ip4_addr(listen_ip, port, &addr);"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "r = uv_tcp_bind(&server, (const struct sockaddr*)&addr, 0);"));
            code.append(Uit.formatCode(1, "CHECK(r, \"bind\");"));
            // A listen failure is logged and the thread ends without running the loop; the rest of
            // the simulator keeps running, without the debugger.
            code.append(Uit.formatCode(1, "r = uv_listen((uv_stream_t*)&server, 128, on_connect);"));
            code.append(Uit.formatCode(1, "if (r) {"));
            code.append("\t\tLV_LOG_ERROR(\"Failed to start listening: %s:%d\", listen_ip,port);\n");
            code.append(Uit.formatCode(2, "return;"));
            code.append(Uit.formatCode(1, "}"));
            code.append("\tLV_LOG_WARN(\"listening on %s:%d\", listen_ip,port);");
            code.append(Uit.formatCode(0, ""));
            // The async handle is set up before uv_run so that uv_async_send calls from on_read
            // always target an initialised handle.
            code.append(Uit.formatCode(1, "uv_async_init(uv_loop, &async, on_async_cb);"));
            code.append(Uit.formatCode(1, "uv_run(uv_loop, UV_RUN_DEFAULT);"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));
            // Public entry declared in debugger.h. It starts the server on a new libuv thread and
            // returns at once; the thread handle is a local and the thread is never joined.
            code.append(Uit.formatCode(0, "void init_http_server()"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "uv_thread_t http_thread;"));
            code.append(Uit.formatCode(1, "uv_thread_create(&http_thread, _init_http_server, NULL);"));
            code.append(Uit.formatCode(0, "}"));
            code.append(END_ENABLE_DEBUGGER);
            BufferedWriter writer = Uit.getBufferedWriter(filepath+"debugger.c");
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes debugger_handler.h, which declares the value-type codes, the parsed request struct
     * debugger_model_prop_t and debugger_handle_msg, the function called by debugger.c.
     */
    public static void writeDebuggerHandlerHead(String filepath) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            code.append(Uit.formatCode(0,"#ifndef _DEBUGGER_HANDLER_H_"));
            code.append(Uit.formatCode(0,"#define _DEBUGGER_HANDLER_H_"));
            code.append(Uit.formatCode(0,"#ifdef __cplusplus"));
            code.append(Uit.formatCode(0,"extern \"C\" {"));
            code.append(Uit.formatCode(0,"#endif"));
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(0,"#include \"lvgl.h\""));
            code.append(IS_ENABLE_DEBUGGER);
            code.append(Uit.formatCode(0,"#include \"gui_guider.h\""));
            code.append(Uit.formatCode(0,"#include \"gui_models.h\""));
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(0,"//model prop type"));
            // Type codes stored in debugger_model_prop_t.type: BOOL is 0 and the rest follow in
            // order. parse_model_prop chooses the code from the "type" string of a request, and
            // set_model_prop reads the value field that matches.
            code.append(Uit.formatCode(0,"enum {"));
            code.append(Uit.formatCode(1,"LV_DEBUGGER_TYPE_BOOL = 0,"));
            code.append(Uit.formatCode(1,"LV_DEBUGGER_TYPE_INT32,"));
            code.append(Uit.formatCode(1,"LV_DEBUGGER_TYPE_STRING,"));
            code.append(Uit.formatCode(1,"LV_DEBUGGER_TYPE_LV_STATE,"));
            code.append(Uit.formatCode(1,"LV_DEBUGGER_TYPE_LV_CALENDAR_DATE,"));
            code.append(Uit.formatCode(1,"LV_DEBUGGER_TYPE_LV_COLOR,"));
            code.append(Uit.formatCode(1,"LV_DEBUGGER_TYPE_JSON,"));
            code.append(Uit.formatCode(1,"LV_DEBUGGER_TYPE_LV_COORD"));
            code.append(Uit.formatCode(0,"};"));
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(0,"//model prop struct"));
            // Only the value field that matches type is meaningful. value_string, name and prop,
            // when set, are heap strings owned by the struct and released by free_model_prop.
            code.append(Uit.formatCode(0,"typedef struct {"));
            code.append(Uit.formatCode(1,"bool value_bool;"));
            code.append(Uit.formatCode(1,"int32_t  value_int32;"));
            code.append(Uit.formatCode(1,"char* value_string;"));
            code.append(Uit.formatCode(1,"lv_state_t  value_lv_state;"));
            code.append(Uit.formatCode(1,"lv_calendar_date_t value_lv_calendar_date;"));
            code.append(Uit.formatCode(1,"lv_color_t value_lv_color;"));
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(1,"int type; //prop type"));
            code.append(Uit.formatCode(1,"char* name; //model name"));
            code.append(Uit.formatCode(1,"char* prop; //prop name"));
            code.append(Uit.formatCode(0,"} debugger_model_prop_t;"));
            code.append(Uit.formatCode(0,""));
            // Returns a heap-allocated, complete HTTP response that the caller must free, or NULL
            // if building it failed.
            code.append(Uit.formatCode(0,"extern char* debugger_handle_msg(char* url, char* body);"));
            code.append(END_ENABLE_DEBUGGER);
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(0,"#ifdef __cplusplus"));
            code.append(Uit.formatCode(0,"}"));
            code.append(Uit.formatCode(0,"#endif"));
            code.append(Uit.formatCode(0,"#endif /* _DEBUGGER_HANDLER_H_ */"));
            BufferedWriter writer = Uit.getBufferedWriter(filepath+"debugger_handler.h");
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Writes debugger_handler.c: response builders, parsing of a "set" request, the generated
     * get_all_models and set_model_prop, and the URL dispatcher debugger_handle_msg that ties them
     * together.
     */
    public static void writeDebuggerHandlerCode(String filepath) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            code.append(Uit.formatCode(0, "#include \"debugger_handler.h\""));
            code.append(IS_ENABLE_DEBUGGER);
            code.append(Uit.formatCode(0, "#include <malloc.h>"));
            code.append(UI.STDLIB);
            code.append(Uit.formatCode(0, "#include \"debugger_util.h\""));
            code.append(Uit.formatCode(0,"#include \"cJSON.h\""));
            code.append(Uit.formatCode(0,""));
            // Builds a full HTTP response in one heap buffer sized content plus 100 bytes for the
            // status line and headers. For 40 bytes of content, the headers with "200 OK" and
            // "text/plain" take 65 bytes, so 105 bytes plus NUL fit in 140.
            code.append(Uit.formatCode(0,"char* create_response(int status_code, const char* status_text, const char* content_type, const char* content)"));
            code.append(Uit.formatCode(0,"{"));
            code.append(Uit.formatCode(1,"int content_length = strlen(content);"));
            code.append(Uit.formatCode(1,"int response_size = content_length + 100; // Extra space for headers"));
            code.append(Uit.formatCode(1,"char* response = (char*)malloc(response_size * sizeof(char));"));
            code.append(Uit.formatCode(1,"if (response == NULL) {"));
            code.append(Uit.formatCode(2,"fprintf(stderr, \"Failed to allocate memory for response\\n\");"));
            code.append(Uit.formatCode(2,"return NULL;"));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(0,""));
            // snprintf returns the length it would have needed, so a value of response_size or
            // more means the text was cut; then the buffer is freed and NULL is returned instead
            // of a truncated response.
            code.append("\tint written = snprintf(response, response_size,");
            code.append("\n\t                     \"HTTP/1.1 %d %s\\r\\n\"");
            code.append("\n\t                     \"Content-Type: %s\\r\\n\"");
            code.append("\n\t                     \"Content-Length: %d\\r\\n\"");
            code.append("\n\t                     \"\\r\\n\"");
            code.append("\n\t                     \"%s\",");
            code.append("\n\t                     status_code, status_text, content_type, content_length, content);");
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(1,"if (written >= response_size) {"));
            code.append(Uit.formatCode(2,"fprintf(stderr, \"Response size exceeded buffer size\\n\");"));
            code.append(Uit.formatCode(2,"free(response);"));
            code.append(Uit.formatCode(2,"return NULL;"));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(1,"return response;"));
            code.append(Uit.formatCode(0,"}"));
            // Wraps a string in the JSON envelope {"code":..,"data":"..","msg":".."}. The printed
            // text is a new heap string that the caller frees once it has been copied into the
            // HTTP response.
            code.append(Uit.formatCode(0,"char* create_json_response(int code, const char *data, const char* msg)"));
            code.append(Uit.formatCode(0,"{"));
            code.append(Uit.formatCode(1,"cJSON *root = cJSON_CreateObject();"));
            code.append(Uit.formatCode(1,"cJSON_AddNumberToObject(root, \"code\", code);"));
            code.append(Uit.formatCode(1,"cJSON_AddStringToObject(root, \"data\", data);"));
            code.append(Uit.formatCode(1,"cJSON_AddStringToObject(root, \"msg\", msg);"));
            code.append(Uit.formatCode(1,"char* response = cJSON_PrintUnformatted(root);"));
            code.append(Uit.formatCode(1,"cJSON_Delete(root);"));
            code.append(Uit.formatCode(1,"return response;"));
            code.append(Uit.formatCode(0,"}"));
            // Success is signalled only inside the JSON, with code 0 and msg "Ok"; the HTTP status
            // is always 200.
            code.append(Uit.formatCode(0,"char* create_ok_response(const char* content)"));
            code.append(Uit.formatCode(0,"{"));
            code.append(Uit.formatCode(1,"char* json_response = create_json_response(0, content, \"Ok\");"));
            code.append(Uit.formatCode(1,"char* response = create_response(200, \"OK\", \"text/plain\", json_response);"));
            code.append(Uit.formatCode(1,"free(json_response);"));
            code.append(Uit.formatCode(1,"return response;"));
            code.append(Uit.formatCode(0,"}"));
            // Errors use code -1 and msg "Error" but still an HTTP 200 status, so a client must
            // read the code field to tell success from failure.
            code.append(Uit.formatCode(0,"char* create_error_response(const char* content)"));
            code.append(Uit.formatCode(0,"{"));
            code.append(Uit.formatCode(1,"char* json_response = create_json_response(-1, content, \"Error\");"));
            code.append(Uit.formatCode(1,"char* response = create_response(200, \"OK\", \"text/plain\", json_response);"));
            code.append(Uit.formatCode(1,"free(json_response);"));
            code.append(Uit.formatCode(1,"return response;"));
            code.append(Uit.formatCode(0,"}"));
            // Same envelope with a JSON value as data. The caller's data object is attached only
            // to print it and is detached before root is deleted, so data stays alive and remains
            // owned by the caller.
            code.append(Uit.formatCode(0,"char* create_json_response_by_json(int code, cJSON *data, const char* msg)"));
            code.append(Uit.formatCode(0,"{"));
            code.append(Uit.formatCode(1,"cJSON *root = cJSON_CreateObject();"));
            code.append(Uit.formatCode(1,"cJSON_AddNumberToObject(root, \"code\", code);"));
            code.append(Uit.formatCode(1,"cJSON_AddItemToObject(root, \"data\", data);"));
            code.append(Uit.formatCode(1,"cJSON_AddStringToObject(root, \"msg\", msg);"));
            code.append(Uit.formatCode(1,"char* response = cJSON_PrintUnformatted(root);"));
            code.append(Uit.formatCode(1,"cJSON_DetachItemViaPointer(root, data);"));
			code.append(Uit.formatCode(1,"cJSON_Delete(root);"));
			code.append(Uit.formatCode(1,"return response;"));
			code.append(Uit.formatCode(0,"}"));
			code.append(Uit.formatCode(0,"char* create_ok_response_by_json(cJSON *data)"));
			code.append(Uit.formatCode(0,"{"));
			code.append(Uit.formatCode(1,"char* json_response = create_json_response_by_json(0, data, \"Ok\");"));
			code.append(Uit.formatCode(1,"char* response = create_response(200, \"OK\", \"text/plain\", json_response);"));
			code.append(Uit.formatCode(1,"free(json_response);"));
			code.append(Uit.formatCode(1,"return response;"));
			code.append(Uit.formatCode(0,"}"));
			code.append(Uit.formatCode(0,"char* create_error_response_by_json(cJSON *data)"));
			code.append(Uit.formatCode(0,"{"));
			code.append(Uit.formatCode(1,"char* json_response = create_json_response_by_json(-1, data, \"Error\");"));
			code.append(Uit.formatCode(1,"char* response = create_response(200, \"OK\", \"text/plain\", json_response);"));
			code.append(Uit.formatCode(1,"free(json_response);"));
			code.append(Uit.formatCode(1,"return response;"));
			code.append(Uit.formatCode(0,"}"));
			code.append(Uit.formatCode(0,""));
			// Frees the struct and every string it owns; it accepts NULL and partly filled
			// structs, which parse_model_prop relies on for its early failure paths.
			code.append(Uit.formatCode(0,"void free_model_prop(debugger_model_prop_t* model_prop)"));
			code.append(Uit.formatCode(0,"{"));
			code.append(Uit.formatCode(1,"if (model_prop != NULL) {"));
			code.append(Uit.formatCode(2,"if (model_prop->value_string != NULL) {"));
			code.append(Uit.formatCode(3,"free(model_prop->value_string);"));
			code.append(Uit.formatCode(3,"model_prop->value_string = NULL;"));
			code.append(Uit.formatCode(2,"}"));
			code.append(Uit.formatCode(2,"if (model_prop->name != NULL) {"));
			code.append(Uit.formatCode(3,"free(model_prop->name);"));
			code.append(Uit.formatCode(3,"model_prop->name = NULL;"));
			code.append(Uit.formatCode(2,"}"));
			code.append(Uit.formatCode(2,"if (model_prop->prop != NULL) {"));
			code.append(Uit.formatCode(3,"free(model_prop->prop);"));
			code.append(Uit.formatCode(3,"model_prop->prop = NULL;"));
			code.append(Uit.formatCode(2,"}"));
			code.append(Uit.formatCode(2,"free(model_prop);"));
			code.append(Uit.formatCode(1,"}"));
			code.append(Uit.formatCode(0,"}"));
			// Turns a request body such as {"name":"m","prop":"p","type":"int32_t","value":5} into
			// a debugger_model_prop_t with type INT32 and value_int32 5. It returns NULL for
			// invalid JSON, a failed allocation, a missing or non-string name, prop or type, a
			// missing value, or a type string no branch recognises.
			code.append(Uit.formatCode(0,"debugger_model_prop_t* parse_model_prop(char* json)"));
			code.append(Uit.formatCode(0,"{"));
			code.append(Uit.formatCode(1,"cJSON *root = cJSON_Parse(json);"));
			code.append(Uit.formatCode(1,"if (root == NULL) {"));
			code.append(Uit.formatCode(2,"return NULL;"));
			code.append(Uit.formatCode(1,"}"));
			code.append(Uit.formatCode(0,""));
			code.append(Uit.formatCode(1,"debugger_model_prop_t* model_prop = (debugger_model_prop_t*)malloc(sizeof(debugger_model_prop_t));"));
			code.append(Uit.formatCode(1,"if (model_prop == NULL) {"));
			code.append(Uit.formatCode(2,"cJSON_Delete(root);"));
			code.append(Uit.formatCode(2,"return NULL;"));
			code.append(Uit.formatCode(1,"}"));
			// The string pointers are cleared before any check can fail, so free_model_prop on an
			// early exit frees only what was actually allocated.
			code.append(Uit.formatCode(1,"model_prop->name = NULL;"));
			code.append(Uit.formatCode(1,"model_prop->prop = NULL;"));
			code.append(Uit.formatCode(1,"model_prop->value_string = NULL;"));
			code.append(Uit.formatCode(0,""));
			code.append(Uit.formatCode(1,"cJSON* name = cJSON_GetObjectItem(root, \"name\");"));
			code.append(Uit.formatCode(1,"cJSON* prop = cJSON_GetObjectItem(root, \"prop\");"));
			code.append(Uit.formatCode(1,"cJSON* type = cJSON_GetObjectItem(root, \"type\");"));
			code.append(Uit.formatCode(1,"cJSON* value = cJSON_GetObjectItem(root, \"value\");"));
			code.append(Uit.formatCode(0,""));
			// value is only required to exist here; whether its JSON kind fits the declared type
			// is decided by the branches below.
			code.append(Uit.formatCode(1,"if (!cJSON_IsString(name) || !cJSON_IsString(prop) || !cJSON_IsString(type) || value == NULL) {"));
			code.append(Uit.formatCode(2,"free_model_prop(model_prop);"));
			code.append(Uit.formatCode(2,"cJSON_Delete(root);"));
			code.append(Uit.formatCode(2,"return NULL;"));
			code.append(Uit.formatCode(1,"}"));
			code.append(Uit.formatCode(0,""));
			// The strings are copied because root, which owns the parsed text, is deleted before
			// the function returns.
			code.append(Uit.formatCode(1,"model_prop->name = strdup(name->valuestring);"));
			code.append(Uit.formatCode(1,"model_prop->prop = strdup(prop->valuestring);"));
			code.append(Uit.formatCode(0,""));
			code.append(Uit.formatCode(1,"if (!strcmp(type->valuestring, \"bool\")) {"));
			code.append(Uit.formatCode(2,"model_prop->type = LV_DEBUGGER_TYPE_BOOL;"));
			// Anything other than JSON true, including the string "true" or the number 1, becomes
			// false.
			code.append(Uit.formatCode(2,"model_prop->value_bool = cJSON_IsTrue(value);"));
			code.append(Uit.formatCode(1,"} else if (!strcmp(type->valuestring, \"int32_t\")) {"));
			code.append(Uit.formatCode(2,"model_prop->type = LV_DEBUGGER_TYPE_INT32;"));
			code.append(Uit.formatCode(2,"model_prop->value_int32 = value->valueint;"));
			code.append(Uit.formatCode(1,"} else if (!strcmp(type->valuestring, \"lv_coord_t\")) {"));
			code.append(Uit.formatCode(2,"model_prop->type = LV_DEBUGGER_TYPE_LV_COORD;"));
			code.append(Uit.formatCode(2,"model_prop->value_int32 = value->valueint;"));
			// Array types arrive as one JSON string of comma-separated items, e.g. type
			// "int32_t[3]" with value "1,2,3". The exact "int32_t" and "lv_coord_t" tests come
			// first, so they never catch array types. If an array type carries a non-string value,
			// no later branch matches it and the request is rejected.
			code.append(Uit.formatCode(1,"} else if ((strstr(type->valuestring, \"char[\") != NULL || strstr(type->valuestring, \"int32_t[\") != NULL || strstr(type->valuestring, \"lv_coord_t[\") != NULL) && cJSON_IsString(value)) {"));
			code.append(Uit.formatCode(2,"model_prop->type = LV_DEBUGGER_TYPE_STRING;"));
			code.append(Uit.formatCode(2,"model_prop->value_string = strdup(value->valuestring);"));
			code.append(Uit.formatCode(1,"} else if (!strcmp(type->valuestring, \"lv_state_t\")) {"));
			code.append(Uit.formatCode(2,"model_prop->type = LV_DEBUGGER_TYPE_LV_STATE;"));
			code.append(Uit.formatCode(2,"model_prop->value_lv_state = string_to_lv_state(value->valuestring);"));
			code.append(Uit.formatCode(1,"} else if (!strcmp(type->valuestring, \"lv_calendar_date_t\")) {"));
			code.append(Uit.formatCode(2,"model_prop->type = LV_DEBUGGER_TYPE_LV_CALENDAR_DATE;"));
			code.append(Uit.formatCode(2,"model_prop->value_lv_calendar_date = string_to_lv_calendar_date(value->valuestring);"));
			code.append(Uit.formatCode(1,"} else if (!strcmp(type->valuestring, \"lv_color_t\")) {"));
			code.append(Uit.formatCode(2,"model_prop->type = LV_DEBUGGER_TYPE_LV_COLOR;"));
			code.append(Uit.formatCode(2,"model_prop->value_lv_color = string_to_lv_color(value->valuestring);"));
			// Both "lv_point_t" and any "lv_point_t[...]" type match here. The JSON value is
			// printed back to text, and set_model_prop parses that text again.
			code.append(Uit.formatCode(1,"} else if (strstr(type->valuestring, \"lv_point_t\") != NULL) {"));
			code.append(Uit.formatCode(2,"model_prop->type = LV_DEBUGGER_TYPE_JSON;"));
			code.append(Uit.formatCode(2,"model_prop->value_string = cJSON_PrintUnformatted(value);"));
			// An unsupported type string rejects the whole request, and the handler answers with
			// "parse model prop error".
			code.append(Uit.formatCode(1,"} else {"));
			code.append(Uit.formatCode(2,"free_model_prop(model_prop);"));
			code.append(Uit.formatCode(2,"cJSON_Delete(root);"));
			code.append(Uit.formatCode(2,"return NULL;"));
			code.append(Uit.formatCode(1,"}"));
			code.append(Uit.formatCode(0,""));
			code.append(Uit.formatCode(1,"cJSON_Delete(root);"));
			code.append(Uit.formatCode(1,"return model_prop;"));
			code.append(Uit.formatCode(0,"}"));
			code.append(Uit.formatCode(0,""));
            // The two generated functions are emitted before debugger_handle_msg so that the C
            // compiler sees their definitions before they are called.
            _writeGetAllModelFun(code);
            _writeSetModelPropFun(code);
			// Routes on the exact URL text. A query string or trailing slash, e.g.
			// "/ui/model/get?x=1", does not match and gets the "unknown command" error. The method
			// and headers are not checked, so GET and POST are treated alike.
			code.append(Uit.formatCode(0,"char* debugger_handle_msg(char* url, char* body)"));
			code.append(Uit.formatCode(0,"{"));
			code.append(Uit.formatCode(1,"if(strcmp(url, \"/ui/model/set\") == 0) {"));
			code.append(Uit.formatCode(2,"debugger_model_prop_t* model_prop = parse_model_prop(body);"));
			code.append(Uit.formatCode(2,"if (model_prop == NULL) {"));
			code.append(Uit.formatCode(3,"return create_error_response(\"parse model prop error\");"));
			code.append(Uit.formatCode(2,"}"));
			code.append(Uit.formatCode(2,"set_model_prop(model_prop);"));
			code.append(Uit.formatCode(2,"free_model_prop(model_prop);"));
			code.append(Uit.formatCode(2,"return create_ok_response(\"set model prop ok\");"));
			code.append(Uit.formatCode(1,"} else if (strcmp(url, \"/ui/model/get\") == 0) {"));
			// get_all_models builds a fresh JSON array. create_ok_response_by_json detaches it
			// again, so it has to be deleted here.
			code.append(Uit.formatCode(2,"cJSON* root = get_all_models();"));
			code.append(Uit.formatCode(2,"char* response = create_ok_response_by_json(root);"));
			code.append(Uit.formatCode(2,"cJSON_Delete(root);"));
			code.append(Uit.formatCode(2,"return response;"));
            code.append(Uit.formatCode(1,"} else if (strcmp(url, \"/ui/check\") == 0) {"));
			code.append(Uit.formatCode(2,"return create_ok_response(\"connected\");"));
			code.append(Uit.formatCode(1,"} else {"));
			code.append(Uit.formatCode(2,"return create_error_response(\"unknown command\");"));
			code.append(Uit.formatCode(1,"}"));
			code.append(Uit.formatCode(0,"}"));
			code.append(END_ENABLE_DEBUGGER);
            BufferedWriter writer = Uit.getBufferedWriter(filepath+"debugger_handler.c");
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Emits get_all_models, which returns a cJSON array with one object per model:
     * {"name":..,"properties":[{"name","type","value"},...]}. For a model "wifi" with a prop
     * "ssid", the C locals are wifi, _wifi_props and _wifi_prop_ssid. Model and prop names must
     * therefore be valid, distinct C identifiers.
     */
    private static void _writeGetAllModelFun(StringBuilder code) {
        List<ViewModelModel> models=GenViewModel.models;
        code.append(Uit.formatCode(0,"cJSON* get_all_models()"));
        code.append(Uit.formatCode(0,"{"));
        code.append(Uit.formatCode(1,"cJSON* root = cJSON_CreateArray();"));
        for (ViewModelModel model : models) {
            // The model name itself becomes a C variable name, so it must not clash with another
            // local or with a C keyword.
            code.append(Uit.formatCode(1,"cJSON* %s = cJSON_CreateObject();",model.name));
            code.append(Uit.formatCode(1,"cJSON_AddStringToObject(%s, \"name\", \"%s\");",model.name,model.name));
            code.append(Uit.formatCode(1,"cJSON* _%s_props = cJSON_CreateArray();",model.name,model.type));
            code.append(Uit.formatCode(0,""));
            for (ViewModelProp prop : model.properties) {
                code.append(Uit.formatCode(1,"cJSON* _%s_prop_%s = cJSON_CreateObject();",model.name,prop.name));
                code.append(Uit.formatCode(1,"cJSON_AddStringToObject(_%s_prop_%s, \"name\", \"%s\");",model.name,prop.name,prop.name));
                code.append(Uit.formatCode(1,"cJSON_AddStringToObject(_%s_prop_%s, \"type\", \"%s\");",model.name,prop.name,prop.type));                             
                // Each property's value code sits in its own braces, because helpers such as
                // _<prop>_row and _<prop>_str are named after the prop only, and two models with
                // the same prop name would otherwise declare them twice in one scope.
                code.append(Uit.formatCode(1,"{"));
                _addModelPropValue(code,model.name,prop);
                code.append(Uit.formatCode(1,"}"));
                code.append(Uit.formatCode(1,"cJSON_AddItemToArray(_%s_props, _%s_prop_%s);",model.name,model.name,prop.name));
            }
            // Attaching the property array and then the model object hands ownership to root, so
            // deleting root frees the whole tree.
            code.append(Uit.formatCode(1,"cJSON_AddItemToObject(%s, \"properties\", _%s_props);",model.name,model.name));
            code.append(Uit.formatCode(1,"cJSON_AddItemToArray(root, %s);",model.name));
            code.append(Uit.formatCode(0,""));
        }
        code.append(Uit.formatCode(1,"return root;"));
        code.append(Uit.formatCode(0,"}"));
    }

    /**
     * Emits the C that adds a "value" member for one property, chosen by its declared type string.
     * A type not matched by any branch emits nothing, and that property is reported without a
     * value. The branch order matters, because the "char[" and "[" tests use contains rather than
     * exact matching.
     */
    private static void _addModelPropValue(StringBuilder code,String modelName,ViewModelProp prop) {
        if(prop.type.equals("bool")){
            code.append(Uit.formatCode(1,"cJSON_AddBoolToObject(_%s_prop_%s, \"value\", gui_%s_model.%s);",modelName,prop.name,modelName,prop.name));
        }else if(prop.type.equals("int32_t") || prop.type.equals("lv_coord_t")){
            code.append(Uit.formatCode(1,"cJSON_AddNumberToObject(_%s_prop_%s, \"value\", gui_%s_model.%s);",modelName,prop.name,modelName,prop.name));
        }else if(prop.type.contains("char[")){
            // More than one '[' marks a two-dimensional char array, a list of strings. The rows
            // are joined with commas into a stack buffer sized as the sum of each row length plus
            // one.
            if(StringUtils.countSubstringOccurrences(prop.type,"[")>1){
                code.append(Uit.formatCode(1,"int _%s_row = sizeof(gui_%s_model.%s) / sizeof(gui_%s_model.%s[0]);",prop.name,modelName,prop.name,modelName,prop.name));
                code.append(Uit.formatCode(1,"int _%s_col = sizeof(gui_%s_model.%s[0]);",prop.name,modelName,prop.name));
                code.append(Uit.formatCode(1,"int _%s_len = 0;",prop.name));
                code.append(Uit.formatCode(1,"for (int i = 0; i < _%s_row; i++) {",prop.name));
                // Example char[3][8] holding "a", "bc", "": _len = 2 + 3 + 1 = 6. The two strncat
                // calls build "a,bc," and the last comma gets no room, so the value is "a,bc,".
                // split_string_to_char_array turns that back into the same three rows.
                code.append(Uit.formatCode(2,"_%s_len += strlen(gui_%s_model.%s[i]) + 1;;",prop.name,modelName,prop.name));
                code.append(Uit.formatCode(1,"}"));
                code.append(Uit.formatCode(1,"char _%s_str[_%s_len];",prop.name,prop.name));
                code.append(Uit.formatCode(1,"_%s_str[0] = '\\0';",prop.name));
                code.append(Uit.formatCode(1,"for (int i = 0; i < _%s_row; i++) {",prop.name));
                code.append(Uit.formatCode(2,"strncat(_%s_str, gui_%s_model.%s[i], _%s_len - strlen(_%s_str) - 1);",prop.name,modelName,prop.name,prop.name,prop.name));
                code.append(Uit.formatCode(2,"strncat(_%s_str, \",\", _%s_len - strlen(_%s_str) - 1);",prop.name,prop.name,prop.name));
                code.append(Uit.formatCode(1,"}"));
                code.append(Uit.formatCode(1,"cJSON_AddStringToObject(_%s_prop_%s, \"value\", _%s_str);",modelName,prop.name,prop.name));
            }else{
                // A one-dimensional char array is already a NUL-terminated string, and cJSON
                // copies it directly.
                code.append(Uit.formatCode(1,"cJSON_AddStringToObject(_%s_prop_%s, \"value\", gui_%s_model.%s);",modelName,prop.name,modelName,prop.name));
            }
        }else if(prop.type.equals("lv_state_t")){
            code.append(Uit.formatCode(1,"cJSON_AddStringToObject(_%s_prop_%s, \"value\", lv_state_to_string(gui_%s_model.%s));",modelName,prop.name,modelName,prop.name));
        }else if(prop.type.equals("lv_calendar_date_t")){
            // The conversion helper returns a heap string. cJSON_AddStringToObject keeps its own
            // copy, so the helper's string is freed right after it is added.
            code.append(Uit.formatCode(1,"char* _%s_prop_%s_str = lv_calendar_date_to_string(gui_%s_model.%s);",modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(1,"cJSON_AddStringToObject(_%s_prop_%s, \"value\", _%s_prop_%s_str);",modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(1,"free(_%s_prop_%s_str);",modelName,prop.name));
        }else if(prop.type.equals("lv_color_t")){
            code.append(Uit.formatCode(1,"char* _%s_prop_%s_str = lv_color_to_string(gui_%s_model.%s);",modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(1,"cJSON_AddStringToObject(_%s_prop_%s, \"value\", _%s_prop_%s_str);",modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(1,"free(_%s_prop_%s_str);",modelName,prop.name));
        }else if(prop.type.contains("int32_t[") || prop.type.contains("lv_coord_t[")){
            code.append(Uit.formatCode(1,"int _%s_row = sizeof(gui_%s_model.%s) / sizeof(gui_%s_model.%s[0]);",prop.name,modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(1,"int _%s_len = 0;",prop.name));
            code.append(Uit.formatCode(1,"for (int i = 0; i < _%s_row; i++) {",prop.name));
            // The %% keeps %d as a literal for the C code, because Uit.formatCode treats a single
            // % as its own placeholder.
            code.append(Uit.formatCode(2,"_%s_len += snprintf(NULL, 0, \"%%d,\", gui_%s_model.%s[i]);",prop.name,modelName,prop.name));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(1,"char _%s_str[_%s_len];",prop.name,prop.name));
            code.append(Uit.formatCode(1,"_%s_str[0] = '\\0';",prop.name));
            code.append(Uit.formatCode(1,"for (int i = 0; i < _%s_row; i++) {",prop.name));
            // Example {1,-20,300}: _len = 2 + 4 + 4 = 10. After "1,-20," only 4 bytes remain, so
            // the last write keeps "300" and drops the comma, giving "1,-20,300".
            code.append(Uit.formatCode(2,"snprintf(_%s_str + strlen(_%s_str), _%s_len - strlen(_%s_str), \"%%d,\", gui_%s_model.%s[i]);",prop.name,prop.name,prop.name,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(1,"cJSON_AddStringToObject(_%s_prop_%s, \"value\", _%s_str);",modelName,prop.name,prop.name));
        }else if(prop.type.equals("lv_point_t")){
            code.append(Uit.formatCode(1,"cJSON* _%s_prop_%s_value = cJSON_CreateObject();",modelName,prop.name));
            code.append(Uit.formatCode(1,"cJSON_AddNumberToObject(_%s_prop_%s_value, \"x\", gui_%s_model.%s.x);",modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(1,"cJSON_AddNumberToObject(_%s_prop_%s_value, \"y\", gui_%s_model.%s.y);",modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(1,"cJSON_AddItemToObject(_%s_prop_%s, \"value\", _%s_prop_%s_value);",modelName,prop.name,modelName,prop.name));
        }else if(prop.type.contains("lv_point_t[")){
            code.append(Uit.formatCode(1,"cJSON* _%s_prop_%s_value = cJSON_CreateArray();",modelName,prop.name));
            code.append(Uit.formatCode(1,"for (int i = 0; i < sizeof(gui_%s_model.%s) / sizeof(gui_%s_model.%s[0]); i++) {",modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(2,"cJSON* _%s_prop_%s_value_item = cJSON_CreateObject();",modelName,prop.name));
            code.append(Uit.formatCode(2,"cJSON_AddNumberToObject(_%s_prop_%s_value_item, \"x\", gui_%s_model.%s[i].x);",modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(2,"cJSON_AddNumberToObject(_%s_prop_%s_value_item, \"y\", gui_%s_model.%s[i].y);",modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(2,"cJSON_AddItemToArray(_%s_prop_%s_value, _%s_prop_%s_value_item);",modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(1,"cJSON_AddItemToObject(_%s_prop_%s, \"value\", _%s_prop_%s_value);",modelName,prop.name,modelName,prop.name));
        }
    }

    /**
     * Emits set_model_prop, one if block per model name, with the properties of that model chained
     * as if / else if on the prop name. A model without properties gets an empty block, and an
     * unknown model or prop changes nothing, while the handler still answers "set model prop ok".
     */
    private static void _writeSetModelPropFun(StringBuilder code) {
        List<ViewModelModel> models=GenViewModel.models;
        code.append(Uit.formatCode(0,"void set_model_prop(debugger_model_prop_t *model_prop)"));
        code.append(Uit.formatCode(0,"{"));
        for (ViewModelModel model : models) {
            code.append(Uit.formatCode(1,"if (strcmp(model_prop->name, \"%s\") == 0) {",model.name));
            // The first property opens the chain with a plain if and the rest continue it with
            // else if, so only one branch's assignment runs per request.
            if(model.properties.size()==1){
                code.append(Uit.formatCode(2,"if (strcmp(model_prop->prop, \"%s\") == 0) {",model.properties.get(0).name));
                _modelPropAssignment(code,model.name,model.properties.get(0));
                code.append(Uit.formatCode(2,"}"));
            }else if(model.properties.size()>1){
                code.append(Uit.formatCode(2,"if (strcmp(model_prop->prop, \"%s\") == 0) {",model.properties.get(0).name));
                _modelPropAssignment(code,model.name,model.properties.get(0));
                for (int i = 1; i < model.properties.size(); i++) {
                    code.append(Uit.formatCode(2,"} else if (strcmp(model_prop->prop, \"%s\") == 0) {",model.properties.get(i).name));
                    _modelPropAssignment(code,model.name,model.properties.get(i));
                }
                code.append(Uit.formatCode(2,"}"));
            }
            // close the block of this model
            code.append(Uit.formatCode(1,"}"));
        }
        // Closes set_model_prop after the last model. The per-model blocks are not chained, so
        // every model name is compared, and a match ends no search early.
        code.append(Uit.formatCode(0,"}"));
    }

    /**
     * Emits the assignment for one property inside its branch of set_model_prop, reading the value
     * field parse_model_prop filled for the same type. A type with no branch here emits nothing
     * and the property cannot be set.
     */
    private static void _modelPropAssignment(StringBuilder code,String modelName,ViewModelProp prop) {
        if(prop.type.equals("bool")){
            code.append(Uit.formatCode(3,"gui_%s_model.%s = model_prop->value_bool;",modelName,prop.name));
        }else if(prop.type.equals("int32_t") || prop.type.equals("lv_coord_t")){
            code.append(Uit.formatCode(3,"gui_%s_model.%s = model_prop->value_int32;",modelName,prop.name));
        }else if(prop.type.contains("char[")){
            // Two-dimensional char arrays are split from the comma-separated string into rows. The
            // code first collects a pointer to each row, because split_string_to_char_array takes
            // char* dst[], not a 2D array.
            if(StringUtils.countSubstringOccurrences(prop.type,"[")>1){
                code.append(Uit.formatCode(3,"char* _%s_arr_ptr[sizeof(gui_%s_model.%s) / sizeof(gui_%s_model.%s[0])];",prop.name,modelName,prop.name,modelName,prop.name));
                code.append(Uit.formatCode(3,"int _%s_row = sizeof(gui_%s_model.%s) / sizeof(gui_%s_model.%s[0]);",prop.name,modelName,prop.name,modelName,prop.name));
                code.append(Uit.formatCode(3,"int _%s_col = sizeof(gui_%s_model.%s[0]);",prop.name,modelName,prop.name));
                code.append(Uit.formatCode(3,"for (int i = 0; i < _%s_row; i++) {",prop.name));
                code.append(Uit.formatCode(4,"_%s_arr_ptr[i] = gui_%s_model.%s[i];",prop.name,modelName,prop.name));
                code.append(Uit.formatCode(3,"}"));
                code.append(Uit.formatCode(3,"split_string_to_char_array(model_prop->value_string, _%s_arr_ptr, _%s_row, _%s_col);",prop.name,prop.name,prop.name));
            }else{
                // strncpy does not terminate when the source fills the buffer, so the last byte is
                // forced to NUL. Example char[8] given "abcdefghij" ends up holding "abcdefg".
                code.append(Uit.formatCode(3,"strncpy(gui_%s_model.%s, model_prop->value_string, sizeof(gui_%s_model.%s));",modelName,prop.name,modelName,prop.name));
                code.append(Uit.formatCode(3,"gui_%s_model.%s[sizeof(gui_%s_model.%s) - 1] = '\\0';",modelName,prop.name,modelName,prop.name));
            }
        }else if(prop.type.equals("lv_state_t")){
            code.append(Uit.formatCode(3,"gui_%s_model.%s = model_prop->value_lv_state;",modelName,prop.name));
        }else if(prop.type.equals("lv_calendar_date_t")){
            code.append(Uit.formatCode(3,"gui_%s_model.%s = model_prop->value_lv_calendar_date;",modelName,prop.name));
        }else if(prop.type.equals("lv_color_t")){
            code.append(Uit.formatCode(3,"gui_%s_model.%s = model_prop->value_lv_color;",modelName,prop.name));
        }else if(prop.type.contains("int32_t[")){
            // The row count from sizeof bounds the split. If fewer numbers are sent, the remaining
            // elements keep their old values; extra numbers are ignored.
            code.append(Uit.formatCode(3,"int _%s_row = sizeof(gui_%s_model.%s) / sizeof(gui_%s_model.%s[0]);",prop.name,modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(3,"split_string_to_int_array(model_prop->value_string, gui_%s_model.%s, _%s_row);",modelName,prop.name,prop.name));
        }else if(prop.type.contains("lv_coord_t[")){
            code.append(Uit.formatCode(3,"int _%s_row = sizeof(gui_%s_model.%s) / sizeof(gui_%s_model.%s[0]);",prop.name,modelName,prop.name,modelName,prop.name));
            code.append(Uit.formatCode(3,"split_string_to_coord_array(model_prop->value_string, gui_%s_model.%s, _%s_row);",modelName,prop.name,prop.name));
        }else if(prop.type.equals("lv_point_t")){
            // The text printed by parse_model_prop is parsed back into JSON and deleted after the
            // x and y members are copied out.
            code.append(Uit.formatCode(3,"cJSON* _%s_prop_%s_value = cJSON_Parse(model_prop->value_string);",modelName,prop.name));
            _assignPointFromJson(code,3,modelName,prop,"_value","");
            code.append(Uit.formatCode(3,"cJSON_Delete(_%s_prop_%s_value);",modelName,prop.name));
        }else if(prop.type.contains("lv_point_t[")){
            code.append(Uit.formatCode(3,"cJSON* _%s_prop_%s_value = cJSON_Parse(model_prop->value_string);",modelName,prop.name));
            // Each JSON array item i is written to element i of the model array; the loop runs
            // over the size of the JSON array.
            code.append(Uit.formatCode(3,"for (int i = 0; i < cJSON_GetArraySize(_%s_prop_%s_value); i++) {",modelName,prop.name));
            code.append(Uit.formatCode(4,"cJSON* _%s_prop_%s_value_item = cJSON_GetArrayItem(_%s_prop_%s_value, i);",modelName,prop.name,modelName,prop.name));
            _assignPointFromJson(code,4,modelName,prop,"_value_item","[i]");
            code.append(Uit.formatCode(3,"}"));
            code.append(Uit.formatCode(3,"cJSON_Delete(_%s_prop_%s_value);",modelName,prop.name));
        }
    }

    /**
     * Writes the x and y of a point from the cJSON object _<model>_prop_<prop><jsonSuffix> into
     * gui_<model>_model.<prop><index>. A member that is missing or not a number is left as it is.
     */
    private static void _assignPointFromJson(StringBuilder code,int indent,String modelName,ViewModelProp prop,String jsonSuffix,String index) {
        // Both lookups are declared before any assignment, so the generated code keeps
        // declarations at the start of the block. valueint is cJSON's integer view of a number, so
        // a fractional coordinate such as 3.7 is stored as 3.
        for (String axis : new String[] {"x", "y"}) {
            code.append(Uit.formatCode(indent,"cJSON* _%s_prop_%s_%s = cJSON_GetObjectItem(_%s_prop_%s%s, \"%s\");",modelName,prop.name,axis,modelName,prop.name,jsonSuffix,axis));
        }
        for (String axis : new String[] {"x", "y"}) {
            code.append(Uit.formatCode(indent,"if (cJSON_IsNumber(_%s_prop_%s_%s)) {",modelName,prop.name,axis));
            code.append(Uit.formatCode(indent+1,"gui_%s_model.%s%s.%s = _%s_prop_%s_%s->valueint;",modelName,prop.name,index,axis,modelName,prop.name,axis));
            code.append(Uit.formatCode(indent,"}"));
        }
    }

    /**
     * Writes debugger_util.h, the declarations of the string conversion helpers used by the
     * handler for colours, calendar dates and array values.
     */
    public static void writeDebuggerUtilHead(String filepath) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            code.append(Uit.formatCode(0,"#ifndef _DEBUGGER_UTIL_H_"));
            code.append(Uit.formatCode(0,"#define _DEBUGGER_UTIL_H_"));
            code.append(Uit.formatCode(0,"#ifdef __cplusplus"));
            code.append(Uit.formatCode(0,"extern \"C\" {"));
            code.append(Uit.formatCode(0,"#endif"));
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(0,"#include \"lvgl.h\""));
            code.append(IS_ENABLE_DEBUGGER);
            code.append(Uit.formatCode(0,""));
            // string_to_lv_state, lv_state_to_string and string_to_lv_color are defined once, in
            // utils.c, which GenHardware writes into this folder whenever model debug is on.
            code.append(Uit.formatCode(0,"#include \"utils.h\""));
            // Each *_to_string helper returns a heap string that the caller must free, or NULL
            // when allocation fails.
            code.append(Uit.formatCode(0,"extern char* lv_color_to_string(lv_color_t color);"));
            code.append(Uit.formatCode(0,"extern lv_calendar_date_t string_to_lv_calendar_date(const char *str);"));
            code.append(Uit.formatCode(0,"extern char* lv_calendar_date_to_string(lv_calendar_date_t date);"));
            code.append(Uit.formatCode(0,"extern void split_string_to_char_array(char* src_str, char* dst[], int dst_row, int dst_col);"));
            code.append(Uit.formatCode(0,"extern void split_string_to_int_array(char* src_str, int32_t dst[], int dst_len);"));
            code.append(Uit.formatCode(0,"extern void split_string_to_coord_array(char* src_str, lv_coord_t dst[], int dst_len);"));
            code.append(END_ENABLE_DEBUGGER);
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(0,"#ifdef __cplusplus"));
            code.append(Uit.formatCode(0,"}"));
            code.append(Uit.formatCode(0,"#endif"));
            code.append(Uit.formatCode(0,"#endif /* _DEBUGGER_UTIL_H_ */"));
            BufferedWriter writer = Uit.getBufferedWriter(filepath+"debugger_util.h");
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes debugger_util.c, the definitions declared in debugger_util.h: colour and date
     * formatting, date parsing, and splitting of comma-separated strings into char, int32_t and
     * lv_coord_t arrays.
     */
    public static void writeDebuggerUtilCode(String filepath) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            code.append(Uit.formatCode(0,"#include \"debugger_util.h\""));
            code.append(IS_ENABLE_DEBUGGER);
            code.append(Uit.formatCode(0,"#include <malloc.h>"));
            code.append(UI.STDLIB);
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(0,"char* lv_color_to_string(lv_color_t color)"));
            code.append(Uit.formatCode(0,"{"));
            // Eight bytes hold "#RRGGBB" (7 characters) plus the terminator.
            code.append(Uit.formatCode(1,"char* color_string = (char*)malloc(8);"));
            code.append(Uit.formatCode(1,"if (color_string == NULL) {"));
            code.append(Uit.formatCode(2,"fprintf(stderr, \"Failed to allocate memory for color string\\n\");"));
            code.append(Uit.formatCode(2,"return NULL;"));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(0,""));
            // Each channel field of lv_color_t is printed as two uppercase hex digits, e.g. red
            // 255, green 0, blue 16 gives "#FF0010".
            code.append("\tsprintf(color_string, \"#%02X%02X%02X\", color.ch.red, color.ch.green, color.ch.blue);");
            code.append(Uit.formatCode(1,"return color_string;"));
            code.append(Uit.formatCode(0,"}"));
            // Parses text in the form YYYY/MM/DD, exactly 10 characters. NULL or any other length
            // returns the default date unchanged. A field parsed before a bad separator stays set,
            // e.g. "abcd/ef/gh" gives year 0 and keeps the default month and day. Field values are
            // not range-checked, so "12345/6/78" gives year 12345, month 6, day 78.
            code.append(Uit.formatCode(0,"lv_calendar_date_t string_to_lv_calendar_date(const char *str)"));
            code.append(Uit.formatCode(0,"{"));
            code.append(Uit.formatCode(1,"lv_calendar_date_t date = {2000, 1, 1};"));
            code.append(Uit.formatCode(1,"if (str == NULL || strlen(str) != 10) {"));
            code.append(Uit.formatCode(2,"return date;"));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(1,"char temp[strlen(str) + 1];"));
            code.append(Uit.formatCode(1,"strncpy(temp, str, sizeof(temp));"));
            code.append(Uit.formatCode(1,"temp[sizeof(temp) - 1] = '\\0';"));
            code.append(Uit.formatCode(1,"char *endptr;"));
            code.append(Uit.formatCode(0,""));
            // strtol leaves endptr on the first character it did not use; the next field starts
            // right after a '/' found there.
            code.append(Uit.formatCode(1,"date.year = strtol(temp, &endptr, 10);"));
            code.append(Uit.formatCode(1,"if (*endptr != '/') {"));
            code.append(Uit.formatCode(1,"  return date;"));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(1,"date.month = strtol(endptr + 1, &endptr, 10);"));
            code.append(Uit.formatCode(1,"if (*endptr != '/') {"));
            code.append(Uit.formatCode(1,"  return date;"));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(1,"date.day = strtol(endptr + 1, &endptr, 10);"));
            code.append(Uit.formatCode(1,"if (*endptr != '\\0') {"));
            code.append(Uit.formatCode(1,"  return date;"));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(1,"return date;"));
            code.append(Uit.formatCode(0,"}"));
            
            // Formats a date as YYYY/MM/DD into an 11-byte heap buffer: 10 characters plus NUL
            // when the year has four digits and month and day two each.
            code.append(Uit.formatCode(0,"char* lv_calendar_date_to_string(lv_calendar_date_t date)"));
            code.append(Uit.formatCode(0,"{"));
            code.append(Uit.formatCode(1,"char* date_string = (char*)malloc(11);"));
            code.append(Uit.formatCode(1,"if (date_string == NULL) {"));
            code.append(Uit.formatCode(2,"fprintf(stderr, \"Failed to allocate memory for date string\\n\");"));
            code.append(Uit.formatCode(2,"return NULL;"));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(0,""));
            code.append("\tsprintf(date_string, \"%04d/%02d/%02d\", date.year, date.month, date.day);");
            code.append(Uit.formatCode(1,"date_string[10] = '\\0';"));
            code.append(Uit.formatCode(1,"return date_string;"));
            code.append(Uit.formatCode(0,"}"));
            
            // Splits src_str at commas into up to dst_row rows of dst_col bytes each. Example
            // "a,bc," with 3 rows gives "a", "bc", "". Each row is cut to dst_col - 1 characters
            // and always terminated. Pieces beyond dst_row are ignored, and rows without a piece
            // keep their content.
            code.append(Uit.formatCode(0,"void split_string_to_char_array(char* src_str, char* dst[], int dst_row, int dst_col)"));
            code.append(Uit.formatCode(0,"{"));
            code.append(Uit.formatCode(1,"if (src_str == NULL) {"));
            code.append(Uit.formatCode(2,"return;"));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(0,""));
            code.append(Uit.formatCode(1,"int dst_num = 0;"));
            code.append(Uit.formatCode(1,"char* begin = src_str;"));
            code.append(Uit.formatCode(1,"char* end;"));
            code.append(Uit.formatCode(0,""));
            // The commas in src_str are overwritten with NUL as it goes, so the caller's string is
            // changed. The handler passes model_prop->value_string, which is freed right
            // afterwards.
            code.append(Uit.formatCode(1,"while (dst_num < dst_row && begin != NULL) {"));
            code.append(Uit.formatCode(2,"end = strstr(begin, \",\");"));
            code.append(Uit.formatCode(2,"if (end) {"));
            code.append(Uit.formatCode(3,"*end = '\\0';"));
            code.append(Uit.formatCode(2,"}"));
            code.append(Uit.formatCode(2,"strncpy(dst[dst_num], begin, dst_col - 1);"));
            code.append(Uit.formatCode(2,"dst[dst_num][dst_col - 1] = '\\0';"));
            code.append(Uit.formatCode(2,"if (end) {"));
            code.append(Uit.formatCode(3,"begin = end + 1;"));
            code.append(Uit.formatCode(2,"} else {"));
            code.append(Uit.formatCode(3,"begin = NULL;"));
            code.append(Uit.formatCode(2,"}"));
            code.append(Uit.formatCode(2,"dst_num++;"));
            code.append(Uit.formatCode(1,"}"));
            code.append(Uit.formatCode(0,"}"));
            // Parses comma-separated decimal integers into dst, at most dst_len of them. The input
            // is copied because strtok writes into the string it splits.
            code.append(Uit.formatCode(0,"void split_string_to_int_array(char* src_str, int32_t dst[], int dst_len)"));
            code.append(Uit.formatCode(0,"{"));
            code.append(Uit.formatCode(1,"char* src_copy = strdup(src_str);"));
			code.append(Uit.formatCode(1,"if (src_copy == NULL) {"));
			code.append(Uit.formatCode(2,"fprintf(stderr, \"Failed to allocate memory for src_copy\\n\");"));
			code.append(Uit.formatCode(2,"return;"));
			code.append(Uit.formatCode(1,"}"));
			code.append(Uit.formatCode(0,""));
			// strtok treats consecutive commas as one, so "1,,2" fills only two elements, with 1
			// and 2, and empty items are not counted.
			code.append(Uit.formatCode(1,"char* token = strtok(src_copy, \",\");"));
			code.append(Uit.formatCode(1,"int num = 0;"));
			code.append(Uit.formatCode(1,"while (token != NULL && num < dst_len) {"));
			code.append(Uit.formatCode(2,"char* endptr;"));
			code.append(Uit.formatCode(2,"long val = strtol(token, &endptr, 10);"));
			// A token with trailing non-digits stops parsing. Elements already written stay
			// changed, e.g. "5,x,7" sets dst[0] to 5 and leaves the rest as they were.
			code.append(Uit.formatCode(2,"if (*endptr != '\\0') {"));
			code.append("\t\t\tfprintf(stderr, \"Invalid number: %s\\n\", token);\n");
			code.append(Uit.formatCode(3,"free(src_copy);"));
			code.append(Uit.formatCode(3,"return;"));
			code.append(Uit.formatCode(2,"}"));
			// Values outside the int range stop parsing the same way, after a message on stderr.
			code.append(Uit.formatCode(2,"if (val > INT_MAX || val < INT_MIN) {"));
			code.append("\t\t\tfprintf(stderr, \"Number out of range: %s\\n\", token);\n");
			code.append(Uit.formatCode(3,"free(src_copy);"));
			code.append(Uit.formatCode(3,"return;"));
			code.append(Uit.formatCode(2,"}"));
			code.append(Uit.formatCode(2,"dst[num] = (int32_t)val;"));
			code.append(Uit.formatCode(2,"token = strtok(NULL, \",\");"));
			code.append(Uit.formatCode(2,"num++;"));
			code.append(Uit.formatCode(1,"}"));
			code.append(Uit.formatCode(1,"free(src_copy);"));
            code.append(Uit.formatCode(0,"}"));

            // Same parsing and stopping rules as split_string_to_int_array; only the element type,
            // and so the cast on store, differ.
            code.append(Uit.formatCode(0,"void split_string_to_coord_array(char* src_str, lv_coord_t dst[], int dst_len)"));
            code.append(Uit.formatCode(0,"{"));
			code.append(Uit.formatCode(1,"char* src_copy = strdup(src_str);"));
			code.append(Uit.formatCode(1,"if (src_copy == NULL) {"));
			code.append(Uit.formatCode(2,"fprintf(stderr, \"Failed to allocate memory for src_copy\\n\");"));
			code.append(Uit.formatCode(2,"return;"));
			code.append(Uit.formatCode(1,"}"));
			code.append(Uit.formatCode(0,""));
			code.append(Uit.formatCode(1,"char* token = strtok(src_copy, \",\");"));
			code.append(Uit.formatCode(1,"int num = 0;"));
			code.append(Uit.formatCode(1,"while (token != NULL && num < dst_len) {"));
			code.append(Uit.formatCode(2,"char* endptr;"));
			code.append(Uit.formatCode(2,"long val = strtol(token, &endptr, 10);"));
			code.append(Uit.formatCode(2,"if (*endptr != '\\0') {"));
			code.append("\t\t\tfprintf(stderr, \"Invalid number: %s\\n\", token);\n");
			code.append(Uit.formatCode(3,"free(src_copy);"));
			code.append(Uit.formatCode(3,"return;"));
			code.append(Uit.formatCode(2,"}"));
			code.append(Uit.formatCode(2,"if (val > INT_MAX || val < INT_MIN) {"));
			code.append("\t\t\tfprintf(stderr, \"Number out of range: %s\\n\", token);\n");
			code.append(Uit.formatCode(3,"free(src_copy);"));
			code.append(Uit.formatCode(3,"return;"));
			code.append(Uit.formatCode(2,"}"));
			// The range check above compares against int limits, and the value is then converted
			// to lv_coord_t.
			code.append(Uit.formatCode(2,"dst[num] = (lv_coord_t)val;"));
			code.append(Uit.formatCode(2,"token = strtok(NULL, \",\");"));
			code.append(Uit.formatCode(2,"num++;"));
			code.append(Uit.formatCode(1,"}"));
			code.append(Uit.formatCode(1,"free(src_copy);"));
            code.append(Uit.formatCode(0,"}"));
			code.append(END_ENABLE_DEBUGGER);
            // Last of the six files; like the others, an I/O exception is only printed and does
            // not stop the caller.
            BufferedWriter writer = Uit.getBufferedWriter(filepath+"debugger_util.c");
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
