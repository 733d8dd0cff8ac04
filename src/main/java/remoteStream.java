/*
 * Sends and fetches plain text over HTTP from the host in domainName. sendData writes a body to
 * the writeProgram path and reads the reply to its end. loadData fetches a given path and returns
 * its first leng lines. Both build the URL from "http", the host and a file path, so the
 * protocol's default port is used.
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

  /* Remote stream is a client side class that will let the
     client and the server talk to each other */


public class remoteStream {
  String domainName;
  String writeProgram;


  public remoteStream() {
  }


  public remoteStream(String domain, String write) {
    domainName = domain;
    writeProgram = write;
  }


//main method for controlling the communication
  public void sendData(String body) throws Exception {
    URL pURL;
    URLConnection connectionPipe;
    PrintStream reportPipe;
    DataInputStream returnPipe;

    // The three-argument URL constructor takes the protocol, host and file, with no explicit port.
    pURL = new URL("http", domainName, writeProgram);
    System.out.println("opened url.. "+pURL.toString());

    connectionPipe = pURL.openConnection();
    System.out.println("url connection to: "+connectionPipe.toString());

//setup the output to the server
    connectionPipe.setDoOutput(true);
    connectionPipe.setDoInput(true);
    connectionPipe.setUseCaches(false);

    connectionPipe.setRequestProperty("Content-type", "text/plain");
    connectionPipe.setRequestProperty("Content-length", body.length()+"");

    reportPipe = new PrintStream(connectionPipe.getOutputStream());

    if (reportPipe == null) System.out.println("printstream unsuccessful..");
    else System.out.println("printstream successful.. printing '"+body+"'");

    reportPipe.print(body);
    reportPipe.flush();
    // The output stream is closed before getInputStream is called, so the whole request is sent
    // before the reply is read.
    reportPipe.close();

    returnPipe = new DataInputStream(connectionPipe.getInputStream());

    System.out.println("Printing input:");

    // drain the server's reply
  try {
    // Reply lines are read and thrown away only to consume the response.
    while(returnPipe.readLine() != null) {
    }
  } finally {
    returnPipe.close();
  }
}


/**
 * Returns an array of length leng whose slots past the last line read stay null. It returns null
 * only for a malformed URL. After an IO error it prints the message and returns the partly filled
 * array. A leng of 0 reads nothing, and a negative leng throws NegativeArraySizeException.
 */
public String[] loadData(String program, int leng) {
  StringBuffer linkDoc = new StringBuffer();

  int numLines = leng;
  String[] lines = new String[numLines];
  int totalLines = 0;

  URL target; //the Url we specify

  try {
    target = new URL("http", domainName, program);

  } catch (MalformedURLException e) {
    System.out.println("malformed URL..");
      return null;
  }

  DataInputStream incoming = null;
  try {
    URLConnection conPipe = target.openConnection();
    conPipe.connect();
    System.out.println("Connection opened...");
    incoming = new DataInputStream(new BufferedInputStream(conPipe.getInputStream()));
    System.out.println("Reading data...");

    // read up to leng lines, one entry per line
    while(totalLines < numLines && (lines[totalLines] = incoming.readLine()) != null) {
      totalLines++;
    }


    System.out.println(linkDoc.toString());

    incoming.close();
  } catch (IOException e) {
      System.out.println("IO Error:" + e.getMessage());
      try { if (incoming != null) incoming.close(); } catch (IOException e2) { }
  }

  return lines;
  }

};
