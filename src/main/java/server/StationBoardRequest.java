/*
 * Fetches a departure board over SOAP and turns its service elements into a StationBoard.
 * getResults builds the envelope as one string holding the token, station codes and operation
 * name. It posts the envelope through the shared OkHttp client to the URL that ServerUtilty.url
 * returns, then parses the reply with a namespace-aware DOM parser. It blocks and throws on any
 * network or parse failure, so callers must run it off the main thread and handle the exception.
 */
package server;

import DTO.StationBoard;
import DTO.TrainService;

import application.MyApplication;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// A National Rail departure board request (OpenLDBWS SOAP)
public class StationBoardRequest {

    private static final String LDB_URL = "https://lite.realtime.nationalrail.co.uk/OpenLDBWS/ldb11.asmx";

    public enum STATION_BOARD_REQUEST {
        DEPARTURE("GetDepartureBoard");

        /**
         * The operation name is used both in the request element names and in the SOAPAction
         * header.
         */
        private final String operation;

        STATION_BOARD_REQUEST(String operation) {
            this.operation = operation;
        }
    }

    // The next trains from crs that call at filterCrs
    public StationBoard getResults(String crs, String accessToken, STATION_BOARD_REQUEST request, String filterCrs) throws Exception {
        String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:typ=\"http://thalesgroup.com/RTTI/2013-11-28/Token/types\""
                + " xmlns:ldb=\"http://thalesgroup.com/RTTI/2017-10-01/ldb/\">"
                + "<soap:Header><typ:AccessToken><typ:TokenValue>" + accessToken + "</typ:TokenValue></typ:AccessToken></soap:Header>"
                + "<soap:Body><ldb:" + request.operation + "Request><ldb:numRows>10</ldb:numRows><ldb:crs>" + crs + "</ldb:crs>"
                + "<ldb:filterCrs>" + filterCrs + "</ldb:filterCrs><ldb:filterType>to</ldb:filterType>"
                + "</ldb:" + request.operation + "Request></soap:Body></soap:Envelope>";
        Request.Builder builder = new Request.Builder()
                .url(ServerUtilty.url(MyApplication.getContext(), LDB_URL))
                .header("SOAPAction", "http://thalesgroup.com/RTTI/2012-01-13/ldb/" + request.operation)
                .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), envelope));
        StationBoard stationBoard = new StationBoard();
        try (Response response = MyApplication.getInstance().getOkHttpClient().newCall(builder.build()).execute()) {
            InputStream body = response.body().byteStream();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getElementsByTagNameNS; with "*", the service, std
            // and etd elements match whatever namespace the reply uses.
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(body);
            // Searches the whole document, so each service element at any depth becomes one
            // TrainService, in document order.
            NodeList services = document.getElementsByTagNameNS("*", "service");
            for (int i = 0; i < services.getLength(); i++) {
                Element service = (Element) services.item(i);
                TrainService trainService = new TrainService();
                // item(0) takes the first std inside this service; a service with no std or etd
                // makes item(0) null, and the call throws.
                trainService.setStd(service.getElementsByTagNameNS("*", "std").item(0).getTextContent());
                trainService.setEtd(service.getElementsByTagNameNS("*", "etd").item(0).getTextContent());
                stationBoard.getTrainServices().add(trainService);
            }
        }
        // If the reply has no service elements, the board comes back empty.
        return stationBoard;
    }
}
